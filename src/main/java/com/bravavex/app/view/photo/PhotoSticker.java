/*
 * Keeps one bitmap sticker over a photo view and lets the user move it, drag its bottom-right
 * handle to scale and rotate it about its centre, or tap its top-left handle to remove it.
 * onTouchEvent only records press and move points and the mode. draw then scales, places and
 * rotates the bitmap and rebuilds currentCorners, which the border, both handle icons and the next
 * hit tests read. On ACTION_UP the draw fields and corners become the base fields. getResultBitmap
 * renders the committed sticker at source-image resolution onto a copy of the photo.
 */
package com.bravavex.app.view.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.bravavex.app.domain.photo.ImageViewInfo;
import com.bravavex.app.util.LogUtil;

/**
 * 贴图对象类
 * 
 * 管理 贴图的 属性 和 操作动作
 * 
 * 1、贴图的位置、大小、图片等属性 2、操作：缩放、旋转、移动、删除
 * 
 * 贴图的操作由贴图对象内部消化，不需要外部进行操作控制
 * 
 */
public class PhotoSticker {
    private String logTag = "PrettifyView Sticker";// log标签

    private Bitmap stickerBitmap;// 需要贴图的Bitmap
    /**
     * Used both for the drawn icon size and, with 10 pixels added to each half, for the touch
     * target; e.g. 40 draws a 40-pixel icon but accepts touches within 30 pixels of the corner, a
     * 60-pixel square.
     */
    private int handleSize = 40;// 缩放图标和删除图标的宽度
    private float touchX;
    private float touchY;

    /**
     * Committed position and size in view pixels, changed only by setStickerBitmap and on
     * ACTION_UP; during a scale/rotate gesture the pivot centre is derived from them.
     */
    private float baseLeft = 0;// 贴图左上角Left
    private float baseTop = 0;// 贴图左上角Top
    private float baseWidth = 0;// 贴图宽度
    private float baseHeight = 0;// 贴图高度

    /**
     * Press point and latest finger point: their difference is the drag offset in move mode, and
     * their distances from the centre give the scale ratio in drag mode.
     */
    private float downX = 0;// 按下位置
    private float downY = 0;
    private float moveX = 0;// 移动位置
    private float moveY = 0;

    private float drawLeft = 0;// 当前贴图绘制的Left,Top,width,height ( 贴图变形处理后交给画布的真实大小 )
    private float drawTop = 0;
    private float drawWidth = 0;
    private float drawHeight = 0;

    /**
     * Set once in setStickerBitmap from the sticker's proportions and read by drawScaledRotated to
     * place the second pair of corners; later rotations do not update it.
     */
    private double rotationRad; // 旋转弧度
    /**
     * Ratio of the drawn size to the committed base size; reset to 1 on ACTION_UP because the base
     * size then already holds the scaled size.
     */
    private float scaleRatio = 1;// 初始尺寸 和当前的尺寸 比 例

    /**
     * Rotation of the gesture in progress, in degrees from 0 up to 360; it is added to totalAngle
     * on ACTION_UP so later draws start from the committed angle.
     */
    private double deltaAngle = 0;// 当次旋转角度
    private double totalAngle = 0; // 当前总旋转角度

    private Matrix drawMatrix = null;// 绘制用的 矩阵
    private Paint paint = new Paint();// 画笔

    /**
     * Four x,y pairs: 0-1 top-left (delete handle), 2-3 top-right, 4-5 bottom-left, 6-7
     * bottom-right (scale handle) for an unrotated sticker. currentCorners is rebuilt by each
     * draw; baseCorners holds the corners committed on the last ACTION_UP.
     */
    private float[] currentCorners = new float[8];// 按顺序需要绘制的 顶点
    private float[] baseCorners = new float[8];// 按顺序存储最新的 顶点

    /**
     * modeNone is a move gesture, modeDrag a scale and rotate gesture begun on the scale handle,
     * and modeIdle the state after a gesture ends, in which draw shows the sticker at its
     * committed place.
     */
    private int modeNone = 0x00; // 移动
    private int modeDrag = 0x01; // 缩放 旋转
    private int modeIdle = 0x02; // 贴图处于激活待机状态
    private int mode = modeNone;
    private Bitmap deleteIcon;// 删除图标
    private Bitmap scaleIcon;// 缩放图标
    private Bitmap sourceBitmap;// 画布Bitmap
    private Bitmap transformedBitmap;// 变化后的Bitmap
    private ImageViewInfo viewInfo;
    
    public PhotoSticker(Bitmap bitmap, Bitmap delete, Bitmap scale,
            ImageViewInfo viewInfo) {
        sourceBitmap = bitmap;
        this.viewInfo = viewInfo;
        deleteIcon = delete;
        scaleIcon = scale;
    }

    /**
     * 获取当前需要进行绘制 缩放后的贴图
     * 
     * @return
     */
    private Bitmap scaleBitmap() {
        // Scales the untouched stickerBitmap rather than the last transformed one, so repeated
        // resizes never compound resampling. E.g. original 200 wide, committed baseWidth 300,
        // scaleRatio 1.5: newWidth 450 and the x factor is 450 / 200 = 2.25.
        try {
            int width = stickerBitmap.getWidth(), height = stickerBitmap
                    .getHeight();

            int newWidth = (int) (baseWidth * scaleRatio);
            int newHeight = (int) (baseHeight * scaleRatio);
            // 按照新尺寸计算需要缩放的比例
            float scaleWidth = (float) newWidth / width;
            float scaleHeight = (float) newHeight / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(stickerBitmap, 0, 0, width, height,
                    matrix, true);
        } catch (Exception e) {
            LogUtil.logError(logTag, "", e);
        } catch (OutOfMemoryError e) {
            LogUtil.logError(logTag, "", e);
            System.gc();
        }
        // Reached only after a caught exception or out-of-memory error (after a GC request); the
        // unscaled original is returned so draw still has a bitmap to show.
        return stickerBitmap;
    }

    /**
     * 进行贴图的绘制
     * 
     * 贴图的图片是原始大小、附加缩放图标大小和删除图标大小后的横向矩阵 绘制时，按照 矩阵中心点的坐标 对贴图进行平移和旋转
     * 
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // Nothing, not even the handles, is drawn before setStickerBitmap or after the sticker is
        // cleared.
        if(null != stickerBitmap){
        	
        	long second = System.currentTimeMillis();

        	// Uses the scaleRatio left by the previous frame: drawScaledRotated computes the new
        	// ratio only after this bitmap exists, so a new ratio shows on the next draw.
        	transformedBitmap = scaleBitmap();

        	LogUtil.logDebug(logTag, "=======================      重新获取贴图图片 ： " + (System.currentTimeMillis() - second));

        	// Only modeDrag takes the scale-and-rotate path; move and idle share drawMoved, which
        	// ignores the drag offset when idle.
        	if (mode != modeNone && mode != modeIdle) {
        		drawScaledRotated(canvas);
        		LogUtil.logDebug(logTag, "=======================      缩放 ： " + (System.currentTimeMillis() - second));
        	} else {
        		drawMoved(canvas);
        		LogUtil.logDebug(logTag, "=======================      移动操作 ： " + (System.currentTimeMillis() - second));
        	}
        	LogUtil.logDebug(logTag, "=======================      绘制前 ： " + (System.currentTimeMillis() - second));
        	// Border and handles are drawn after the sticker so they sit on top, and both read the
        	// currentCorners just written by the chosen path.
        	drawBorder(canvas);
        	LogUtil.logDebug(logTag, "=======================      画线 ： " + (System.currentTimeMillis() - second));
        	drawHandles(canvas);

        	LogUtil.logDebug(logTag, "=======================      绘图时间 ： " + (System.currentTimeMillis() - second));
        }
    }

    /**
     * 返回当前用户绘制的Bitmap
     * 
     * @return
     */
    public Bitmap getResultBitmap() {
    	
        Bitmap resultImage = null;
        
        // Both branches return a mutable ARGB_8888 copy, so the photo bitmap itself is never drawn
        // on; with no sticker the copy is returned as is.
        if(stickerBitmap == null){
        	resultImage = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }else{
        	resultImage = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        	 Canvas imageCanvas = new Canvas(resultImage);
             // Draw fields and scaleRatio are saved here and restored at the end so the on-screen
             // sticker keeps its state; drawMatrix and transformedBitmap keep the export values
             // until the next draw.
             float keptRatio = scaleRatio, keptLeft = drawLeft, keptTop = drawTop, keptWidth = drawWidth, keptHeight = drawHeight;
             
             // 进行计算
             
             scaleRatio = (float) viewInfo.imgSourceW / viewInfo.imgDrawW;
             
             // scaleRatio is now imgSourceW / imgDrawW, which maps view pixels to source-image
             // pixels (e.g. 2000 / 500 = 4). The sticker is rescaled from its kept size to source
             // resolution. This field and the draw fields are restored afterwards.
             transformedBitmap = scaleBitmap();
             
             // 使用imgSource坐标系
             
             drawLeft = (baseLeft - viewInfo.blankW / 2) * scaleRatio;
             // Both offsets subtract half the blank margin around the displayed image before
             // scaling to source pixels, e.g. baseLeft 150, blankW 100, ratio 4 gives (150 - 50) *
             // 4 = 400. Only committed values are used, so a gesture in progress is not exported.
             drawTop = (baseTop - viewInfo.blankH / 2) * scaleRatio;
             drawWidth = transformedBitmap.getWidth();
             drawHeight = transformedBitmap.getHeight();
             
             // Rotation pivots on the centre of the source-scale bitmap, as drawMoved pivots on
             // the centre of the on-screen one.
             drawMatrix = new Matrix();
             // 平移到正确位置
             drawMatrix.postTranslate(drawLeft, drawTop);
             // 旋转
             drawMatrix.postRotate((float) totalAngle, drawLeft + drawWidth / 2,
                     drawTop + drawHeight / 2);
             
             // ======================= 画图
             
             imageCanvas.drawBitmap(transformedBitmap, drawMatrix, null);
             scaleRatio = keptRatio;
             drawLeft = keptLeft;
             drawTop = keptTop;
             drawWidth = keptWidth;
             drawHeight = keptHeight;
        }
        
       
        return resultImage;
    }

    /**
     * 绘制 移动操作或者 普通操作时的贴图
     * 
     * 对贴图进行旋转操作
     * 
     * @param canvas
     */
    private void drawMoved(Canvas canvas) {

        int left = 0, top = 0;

        // Offsets are truncated to whole pixels; e.g. press (100, 100), move (130, 90): offset
        // (30, -10), so a sticker committed at left 50, top 60 is drawn at 80, 50.
        int offsetX = (int) (moveX - downX);
        int offsetY = (int) (moveY - downY);

        // After ACTION_UP the press and move points of the finished gesture remain, so idle mode
        // forces the offset to zero to keep the sticker at its committed place.
        if (mode == modeIdle) {
            offsetX = offsetY = 0;
        }

        left = (int) (baseLeft + offsetX);
        top = (int) (baseTop + offsetY);

        drawLeft = left;
        drawTop = top;
        drawWidth = transformedBitmap.getWidth();
        drawHeight = transformedBitmap.getHeight();

        // Places the bitmap's top-left first, then rotates by the committed angle around the
        // bitmap's centre at that place.
        drawMatrix = new Matrix();
        // 平移到正确位置
        drawMatrix.setTranslate(left, top);
        // 按照总角度旋转
        drawMatrix.postRotate((float) totalAngle, left + drawWidth / 2, top
                + drawHeight / 2);
        canvas.drawBitmap(transformedBitmap, drawMatrix, null);

        // Corners shift by the same offset but are not rotated here; after a scale/rotate gesture
        // baseCorners already hold the positions computed by drawScaledRotated.
        currentCorners[0] = baseCorners[0] + offsetX;
        currentCorners[1] = baseCorners[1] + offsetY;
        currentCorners[2] = baseCorners[2] + offsetX;
        currentCorners[3] = baseCorners[3] + offsetY;
        currentCorners[4] = baseCorners[4] + offsetX;
        currentCorners[5] = baseCorners[5] + offsetY;
        currentCorners[6] = baseCorners[6] + offsetX;
        currentCorners[7] = baseCorners[7] + offsetY;
    }

    /**
     * 绘制 缩放或者 旋转操作时的贴图
     * 
     * 对贴图进行缩放、旋转操作
     * 
     * @param canvas
     */
    private void drawScaledRotated(Canvas canvas) {

        // 这个中心点似乎不需要进行 值的保存，因为Base值只在手势抬起（按动结束）之后才进行更新
        // 这个中心点可以在任务为缩放和旋转的时候，直接由Base值求出
        int centerX = (int) (baseLeft + baseWidth / 2);
        int centerY = (int) (baseTop + baseHeight / 2);

        // Scale ratio is the finger's distance from the centre over the press point's distance
        // (the committed bottom-right corner), both truncated to int. E.g. centre (200, 150),
        // press (300, 200): 111; finger (400, 250): 223; ratio 223 / 111 ≈ 2.01.
        int baseRadius = (int) Math
                .sqrt((downX - centerX) * (downX - centerX)
                        + (downY - centerY) * (downY - centerY));

        int currentRadius = (int) Math.sqrt((moveX - centerX)
                * (moveX - centerX) + (moveY - centerY) * (moveY - centerY));
        scaleRatio = (float) currentRadius / baseRadius;

        drawWidth = transformedBitmap.getWidth();
        drawHeight = transformedBitmap.getHeight();
        // Keeps the scaled bitmap centred on the unchanged base centre; getWidth() / 2 is integer
        // division.
        drawLeft = centerX - transformedBitmap.getWidth() / 2;
        drawTop = centerY - transformedBitmap.getHeight() / 2;

        // Angle swept by the finger around the centre since the press, 0 up to 360 degrees; it is
        // drawn on top of totalAngle but committed only on ACTION_UP.
        deltaAngle = (float) computeAngle(downX, downY, centerX, centerY, moveX, moveY);

        drawMatrix = new Matrix();
        // 平移到正确位置
        drawMatrix.setTranslate(drawLeft, drawTop);
        // 按照总角度 + 当次角度 旋转
        drawMatrix.postRotate((float) (totalAngle + deltaAngle), centerX,
                centerY);

        canvas.drawBitmap(transformedBitmap, drawMatrix, null);

        // The finger becomes corner 6-7 directly, so the scale handle follows the touch. Corner
        // 2-3 is the centre minus the finger's offset from the centre rotated by rotationRad, and
        // corner 4-5 is its reflection through the centre.
        int squareWidth = (int) moveX, squareHeight = (int) moveY;
        // 重新计算另外两个交点的坐标
        int otherLeft = centerX
                - (int) ((squareWidth - centerX) * Math.cos(rotationRad) - (squareHeight - centerY)
                        * Math.sin(rotationRad));
        int otherTop = centerY
                - (int) ((squareHeight - centerY) * Math.cos(rotationRad) + (squareWidth - centerX)
                        * Math.sin(rotationRad));

        // 矩阵顶点顺序：
        // 0、按下顶点的对称点
        // 1、最远的另外一点
        // 2、按下顶点
        // 3、最远顶点另外一个顶点

        // 以操作缩放、旋转的方式进行操作的时候，操作者相当于绘制图片矩阵的第 3、7 点

        // 缩放后的顶点位置
        currentCorners[6] = squareWidth;
        currentCorners[7] = squareHeight;
        // Corner 0-1 is the point reflection of the finger through the centre, which keeps the
        // delete handle opposite the scale handle.
        currentCorners[0] = centerX - (squareWidth - centerX);
        currentCorners[1] = centerY - (squareHeight - centerY);
        currentCorners[2] = otherLeft;
        currentCorners[3] = otherTop;
        currentCorners[4] = centerX - (otherLeft - centerX);
        currentCorners[5] = centerY - (otherTop - centerY);

    }

    /**
     * 绘制贴图边框
     * 
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        // A fresh Paint replaces the field on every call: white, 2-pixel stroke, dashes of 5 on
        // and 5 off with a phase of 1.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
                1);// 设置虚线
        paint.setPathEffect(effects);

        // Edges run 0 to 2 to 6 to 4 and back to 0, closing the quad without drawing diagonals.
        canvas.drawLine(currentCorners[0], currentCorners[1], currentCorners[2], currentCorners[3], paint);
        canvas.drawLine(currentCorners[2], currentCorners[3], currentCorners[6], currentCorners[7], paint);
        canvas.drawLine(currentCorners[6], currentCorners[7], currentCorners[4], currentCorners[5], paint);
        canvas.drawLine(currentCorners[4], currentCorners[5], currentCorners[0], currentCorners[1], paint);
    }

    /**
     * 
     * 绘制 删除和缩放 图标
     */
    private void drawHandles(Canvas canvas) {

        // Each whole icon is scaled into a handleSize square centred on its corner, delete on 0-1
        // and scale on 6-7, whatever the icon's own pixel size.
        Rect source = new Rect();
        Rect dest = new Rect();

        // 绘制删除图标
        source.left = 0;
        source.top = 0;
        source.right = deleteIcon.getWidth();
        source.bottom = deleteIcon.getHeight();

        dest.left = (int) currentCorners[0] - handleSize / 2;
        dest.top = (int) currentCorners[1] - handleSize / 2;
        dest.right = (int) currentCorners[0] + handleSize / 2;
        dest.bottom = (int) currentCorners[1] + handleSize / 2;

        canvas.drawBitmap(deleteIcon, source, dest, null);

        // 绘制缩放旋转图标
        source.left = 0;
        source.top = 0;
        source.right = scaleIcon.getWidth();
        source.bottom = scaleIcon.getHeight();

        dest.left = (int) currentCorners[6] - handleSize / 2;
        dest.top = (int) currentCorners[7] - handleSize / 2;
        dest.right = (int) currentCorners[6] + handleSize / 2;
        dest.bottom = (int) currentCorners[7] + handleSize / 2;

        canvas.drawBitmap(scaleIcon, source, dest, null);
    }

    /**
     * 判断当前点击位置 是否与删除图标位置重合
     * 
     * @param x
     * @param y
     * @return
     */
    private boolean isOnDeleteHandle(float x, float y) {
        // Inclusive square of half-width handleSize / 2 + 10 around corner 0-1 from the last draw;
        // before the first draw all corners are 0, so the hit area is at the origin.
        return ((currentCorners[0] - (handleSize / 2 + 10) <= x)
                && (currentCorners[0] + (handleSize / 2 + 10) >= x) && (currentCorners[1]
                - (handleSize / 2 + 10) <= y)
                && (currentCorners[1] + (handleSize / 2 + 10) >= y));
    }

    /**
     * 判断当前点击按下位置是否于旋转缩放图标位置重合
     * 
     * @param x
     * @param y
     * @return
     */
    private boolean isOnScaleHandle(float x, float y) {
        // Same test around corner 6-7, the bottom-right corner.
        return (((currentCorners[6]) - (handleSize / 2 + 10) <= x) && ((currentCorners[6]) + (handleSize / 2 + 10) >= x)
                && ((currentCorners[7]) - (handleSize / 2 + 10) <= y) && ((currentCorners[7])
                + (handleSize / 2 + 10) >= y));
    }

    /**
     * 计算 a、b、c 点上 a到b的角度 与 c 到b 的角度 差值，结果在 0 到 360 之间
     * 
     * @param xa
     * @param ya
     * @param xb
     * @param yb
     * @param xc
     * @param yc
     * @return
     */
    private double computeAngle(float xa, float ya, float xb, float yb,
            float xc, float yc) {
        // 获取a 对应b的水平角
        double baseAngle = Math.atan2(ya - yb, xa - xb) * 180 / Math.PI;
        // 获取c 对应b的水平角
        double currentAngle = Math.atan2(yc - yb, xc - xb) * 180 / Math.PI;

        // atan2 gives -180 to 180 degrees, so the difference lies between -360 and 360; adding 360
        // and taking % 360 maps it into 0 up to 360. E.g. a at -170 and c at 170 degrees: 340 +
        // 360 = 700, % 360 = 340.
        return (currentAngle - baseAngle + 360) % 360;

    }

    /**
     * 设置绘制的贴图
     * 
     * @param bitmap
     * @return
     */
    public boolean setStickerBitmap(Bitmap bitmap) {

        // 贴图属性设置
        deltaAngle = 0;
        // Resets every gesture value so a new sticker starts unrotated, unscaled and at rest.
        totalAngle = 0;
        scaleRatio = 1;

        // 需要绘制的源图片
        stickerBitmap = bitmap;

        // 贴图初始位置
        baseLeft = viewInfo.blankW / 2 + handleSize / 2;
        // Starts at the displayed image's top-left, past the blank margin, moved in by half a
        // handle (20 pixels) on each axis.
        baseTop = viewInfo.blankH / 2 + handleSize / 2;
        baseWidth = stickerBitmap.getWidth();
        baseHeight = stickerBitmap.getHeight();

        // Angle at the sticker centre between its top-right and bottom-right corners, in radians.
        // E.g. 200 x 100: atan2 gives -26.57 and 26.57 degrees, so 53.13 degrees, about 0.927 rad.
        rotationRad = (Math.toRadians(this.computeAngle(baseWidth, 0,
                baseWidth / 2, baseHeight / 2, baseWidth, baseHeight)));

        // 计算四个角点的坐标
        baseCorners[0] = baseLeft;
        baseCorners[1] = baseTop;
        baseCorners[2] = baseCorners[0] + baseWidth;
        baseCorners[3] = baseCorners[1];
        baseCorners[4] = baseCorners[0];
        baseCorners[5] = baseCorners[1] + baseHeight;
        baseCorners[6] = baseCorners[0] + baseWidth;
        baseCorners[7] = baseCorners[1] + baseHeight;

        // 绘制时需要更新的参数
        downX = 0;
        // Zeroed press and move keep the first drawMoved offset at zero, whichever mode remains
        // from an earlier sticker.
        downY = 0;
        moveX = 0;
        moveY = 0;

        drawLeft = baseLeft;
        drawTop = baseTop;
        drawWidth = baseWidth;
        drawHeight = baseHeight;

        // 角点重置
        currentCorners[0] = 0;
        // Zeroed corners put both handle hit areas at the origin until the next draw rebuilds them
        // from baseCorners.
        currentCorners[1] = 0;
        currentCorners[2] = 0;
        currentCorners[3] = 0;
        currentCorners[4] = 0;
        currentCorners[5] = 0;
        currentCorners[6] = 0;
        currentCorners[7] = 0;

        return true;
    }

    /**
     * 贴图操作实现，监听手势来进行 贴图操作的实现
     * 
     * Base*** 在手势抬起后由 Draw*** 更新，Draw*** 在实时绘制时参与计算
     * 
     * 1、Down： 触摸点在删除图标上时清除贴图；触摸点在缩放旋转图标上时进入缩放旋转状态，以缩放图标所在顶点作为按下位置；否则进入移动状态，记录按下位置
     * 
     * 2、Move： 记录移动位置，由绘制时计算贴图的位置、缩放和旋转
     * 
     * 3、Up： 将当前绘制的顶点、位置、大小和角度保存为基础值，贴图进入待机状态
     * 
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // 事件未结束
        boolean finished = false;

        // ACTION_CANCEL changes nothing: no mode change and nothing committed, so the previous
        // base values stay.
        if (action != MotionEvent.ACTION_CANCEL) {

            touchX = event.getX();
            touchY = event.getY();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 分三种情况
                // 1、点击贴图删除图标
                // 2、点击贴图缩放图标
                // 3、点击 贴图进行移动
                if (stickerBitmap != null) {
                    // Delete is tested first, so it wins where the two hit areas overlap on a
                    // sticker smaller than 60 pixels.
                    if (isOnDeleteHandle(touchX, touchY)) {

                        clearSticker();

                        finished = true;

                    } else if (isOnScaleHandle(touchX, touchY)) {

                        mode = modeDrag;
                        // The press is snapped to the committed bottom-right corner rather than
                        // the touch, so the first frame gives ratio 1 and angle 0 even if the
                        // finger landed off the corner.
                        downX = baseCorners[6];
                        downY = baseCorners[7];
                        moveX = downX;
                        moveY = downY;

                    } else {

                        mode = modeNone;
                        downX = touchX;
                        downY = touchY;
                        moveX = touchX;
                        moveY = touchY;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = touchX;
                moveY = touchY;

                finished = true;
                break;

            case MotionEvent.ACTION_UP:

                // 更新 贴图位置、宽度、旋转参数
                baseCorners[0] = currentCorners[0];
                // Commits the last drawn state: corners, position, size and angle become the new
                // base for the next gesture; size already includes the scale, hence scaleRatio
                // returns to 1.
                baseCorners[1] = currentCorners[1];
                baseCorners[2] = currentCorners[2];
                baseCorners[3] = currentCorners[3];
                baseCorners[4] = currentCorners[4];
                baseCorners[5] = currentCorners[5];
                baseCorners[6] = currentCorners[6];
                baseCorners[7] = currentCorners[7];
                baseLeft = drawLeft;
                baseTop = drawTop;
                baseWidth = drawWidth;
                baseHeight = drawHeight;
                // totalAngle may grow past 360; a rotation of 370 degrees draws the same as 10.
                totalAngle += deltaAngle;
                deltaAngle = 0;
                scaleRatio = 1;

                // Idle makes drawMoved ignore the press and move points left from this gesture.
                mode = modeIdle;

                break;
            }

         
        }

        // True only for a delete press and for moves; other presses and ACTION_UP return false.
        return finished;
    }

    /**
     * 清除贴图
     */
    private void clearSticker() {
        // Only the bitmap is dropped; draw and getResultBitmap skip the sticker while it is null,
        // and setStickerBitmap resets the geometry.
        this.stickerBitmap = null;
    }
}
