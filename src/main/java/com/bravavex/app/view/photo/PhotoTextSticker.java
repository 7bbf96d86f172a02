/*
 * Manages one text sticker whose text is typed into a CustomEditText overlaid on the photo view: a
 * tap on the box opens the editor and keyboard, a held drag moves the box, and dragging the
 * bottom-right handle resizes box and font together. While not editing, draw renders the text into
 * a bitmap of the box size, frames it and adds the resize icon. handleTouch records points and
 * commits draw fields to the box on ACTION_UP. setup must run first; composeResult draws the
 * committed text at source-image resolution onto a copy of the photo.
 */
package com.bravavex.app.view.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bravavex.app.domain.photo.ImageViewInfo;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;

/**
 * 自定义文字贴图
 * 
 */
public class PhotoTextSticker {

    private String logTag = "PrettifyViewText";
    /**
     * 贴图Bitmap
     */
    private Bitmap sourceBitmap;
    /**
     * 文字编辑框
     */
    private CustomEditText editText;
    /**
     * 输入键盘窗口控制对象
     */
    private InputMethodManager inputMethodManager = null;
    /**
     * 存放缩放，旋转，移动按钮的边框大小
     */
    private int borderWidth = 30;

    /**
     * Side of the resize icon square and of its touch target; setup replaces it with 30 dp
     * converted to pixels.
     */
    private Paint borderPaint;

    private Bitmap resizeIcon;

    private ImageViewInfo viewInfo;

    /**
     * Committed box in view pixels: top-left and size of the text bitmap, updated on ACTION_UP or
     * copied from the EditText when editing ends.
     */
    private float boxLeft, boxTop, boxWidth, boxHeight;

    /**
     * 文字输入框 基础大小（原始大小）
     */
    private float baseTextSize;

    /**
     * Inset of the text inside the rendered bitmap, set in setup from the EditText's left padding.
     */
    private float textPadding = 0;

    private Context context;

    /**
     * 按下和抬起（移动）的时间，用于区分单击和拖动
     */
    private long downTime = 0, upTime = 0;

    // 当按下时间超过多少毫秒时，认为超过长按阈值
    private int longPressDelay = 120;

    /**
     * 默认输入框文本颜色
     */
    private int textColor = 0xffffff00;// 黄色

    /**
     * 文字是否在编辑状态
     */
    private boolean editing = false;
    /**
     * Flipped by each setup call; while false, draw does nothing and handleTouch ignores every
     * event.
     */
    private boolean active = false;

    private int strokeWidth = 5;

    /**
     * modeNone covers rest and move gestures; modeResize is set only by a press on the resize
     * handle.
     */
    private int modeNone = 0x00;
    private int modeResize = 0x01;
    private int mode = modeNone;

    private float touchX, touchY;// 触摸位置
    private float downX, downY;// 操作起始位置
    private float moveX, moveY;// 操作结束位置
    private float drawX, drawY;// 绘制的位置（在拖动和缩放时，会与边界位置不一样）
    // 缩放比例
    private float scaleRatio = 1;

    /**
     * 文本Bitmap的宽和高
     */
    private float bitmapWidth, bitmapHeight;

    private String text;// 输入的文字
    private float defaultTextSize = 30;// 默认字体大小
    /**
     * Font size for the next render: baseTextSize times the current ratio; committed to
     * baseTextSize on ACTION_UP.
     */
    private float scaledTextSize;// 缩放后的字号

    /**
     * 
     * @param bitmap
     *            需要进行贴图的Bitmap
     * @param delete
     *            未使用
     * @param icon
     *            缩放图标
     * @param viewInfo
     */
    public PhotoTextSticker(Bitmap bitmap, Bitmap delete, Bitmap icon,
            ImageViewInfo viewInfo) {
        // The delete bitmap argument is not stored.
        sourceBitmap = bitmap;
        resizeIcon = icon;
        this.viewInfo = viewInfo;
    }

    /**
     * 判断 触屏位置 是否落在文字框内
     * 
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchInText(float x, float y) {
        boolean flag = false;
        // Strict comparisons, so a touch exactly on an edge is outside; it tests the committed
        // box, not the dragged position.
        if (boxLeft < x && (boxLeft + boxWidth) > x && boxTop < y
                && (boxTop + boxHeight) > y) {
            flag = true;
        }
        return flag;
    }

    /**
     * Draw the scaled wrapping box outline and resize icon.
     * 
     * @param canvas
     *            : the canvas of the ImageView
     */
    private void drawScaled(Canvas canvas) {

        // =================== 这个中心点似乎不需要进行 值的保存，因为Base值只在手势抬起（按动结束）之后才进行更新

        // 这个中心点可以在任务为缩放和旋转的时候，直接由Base值求出
        int centerX = (int) (boxLeft + boxWidth / 2);
        int centerY = (int) (boxTop + boxHeight / 2);

        // ======================== 缩放时

        int baseRadius = (int) Math
                .sqrt((downX - centerX) * (downX - centerX)
                        + (downY - centerY) * (downY - centerY));

        // Ratio is the finger's distance from the box centre over the press point's distance (the
        // committed bottom-right corner), each truncated to int. E.g. box 200 x 100 at (100, 100):
        // centre (200, 150), press (300, 200) gives 111, finger (350, 225) gives 167, ratio about
        // 1.50.
        int currentRadius = (int) Math.sqrt((moveX - centerX)
                * (moveX - centerX) + (moveY - centerY) * (moveY - centerY));
        scaleRatio = (float) currentRadius / baseRadius;

        // Font and bitmap scale by the same ratio; in the example, size 30 becomes about 45.1 and
        // the box about 300.9 x 150.5.
        scaledTextSize = baseTextSize * scaleRatio;

        bitmapWidth = boxWidth * scaleRatio;
        bitmapHeight = boxHeight * scaleRatio;

        // Growth is about the centre: the example's drawn left becomes 200 - 150.45 = 49.55. No
        // rotation is applied.
        drawX = centerX - bitmapWidth / 2;
        drawY = centerY - bitmapHeight / 2;

        // 画边框和缩放图标时，需要根据实际文字输入宽高，而不是边框的宽高
        drawBorder(canvas);

        drawResizeIcon(canvas);

    }

    /**
     * 
     * 判断当前点击按下位置是否于缩放图标位置重合
     * 
     * @param x
     * @param y
     * @return
     */
    private boolean isOnResizeHandle(float x, float y) {
        // Inclusive square of side borderWidth around the committed box's bottom-right corner,
        // where drawResizeIcon puts the icon while nothing is dragged; borderWidth / 2 is integer
        // division.
        return ((boxLeft + boxWidth - borderWidth / 2) <= x)
                && ((boxLeft + boxWidth + borderWidth / 2) >= x)
                && ((boxTop + boxHeight - borderWidth / 2) <= y)
                && ((boxTop + boxHeight + borderWidth / 2) >= y);
    }

    /**
     * 文字贴图渲染
     * 
     * @return
     */
    private Bitmap renderText() {

        // Lays out the EditText's current text with the current size, color and typeface in a
        // transparent bitmap of bitmapWidth x bitmapHeight truncated to int. A zero width or
        // height makes createBitmap throw; that, or running out of memory, yields null, which
        // drawBorder and composeResult check.
        try {

            // 创建绘制目标Bitmap
            Bitmap bitmap = Bitmap.createBitmap((int) (bitmapWidth),
                    (int) (bitmapHeight), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            // 将背景设置为透明
            canvas.drawColor(android.graphics.Color.TRANSPARENT);

            // 获取文字贴图上画的文字
            text = editText.getText().toString();

            TextPaint paint = new TextPaint();
            paint.setColor(textColor);
            paint.setTextSize(scaledTextSize);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Typeface tf = editText.getTypeface();
            paint.setTypeface(tf);

            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);

            // Left-aligned, line spacing multiplier 1, extra 0, font padding included, wrapped to
            // the width less textPadding; lines past the bitmap's bottom are clipped by its
            // bounds.
            StaticLayout layout = new StaticLayout(text, paint,
                    (int) ((int) bitmapWidth - textPadding),
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

            // ==================== 因为实际画的文字宽高 等于边框的宽高大小，所以，要在 边框的基础上平移一些
            canvas.translate(textPadding, textPadding);

            layout.draw(canvas);

            return bitmap;

        } catch (Exception e) {
            LogUtil.logError(logTag, "", e);
        } catch (OutOfMemoryError e) {
            LogUtil.logError(logTag, "", e);
            System.gc();
        }
        return null;
    }

    /**
     * 未缩放时，按照正体和原始大小 重画文字贴图 主要用于平移 ， 即平移目标点，即可完成文字贴图的移动操作
     * 
     * @param canvas
     */
    private void drawUnscaled(Canvas canvas) {

        // Drag offset is the finger's travel since the press; after a new press or changeColor it
        // is 0, so the text shows at the committed box.
        float dragLeft = moveX - downX;
        float dragTop = moveY - downY;

        drawX = this.boxLeft + dragLeft;
        drawY = this.boxTop + dragTop;

        // Size and font fall back to the committed values, so a move never resizes the sticker.
        bitmapWidth = boxWidth;
        bitmapHeight = boxHeight;
        scaledTextSize = baseTextSize;

        // 画框
        drawBorder(canvas);

        // 缩放图标
        drawResizeIcon(canvas);
    }

    /**
     * 显示文本输入框
     */
    private void showEditor() {

        editing = true;

        // Margins place the EditText at the committed box's top-left, where the rendered text was;
        // its font is set to baseTextSize so a resized sticker is edited at its current size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                editText.getLayoutParams());
        params.leftMargin = (int) boxLeft;
        params.topMargin = (int) boxTop;

        editText.setLayoutParams(params);
        editText.getPaint().setTextSize(baseTextSize);
        editText.setTextColor(textColor);
        editText.setVisibility(View.VISIBLE);
        // Focus is cleared and then requested so the EditText takes it before the keyboard is
        // forced open; inputMethodManager is set only by setup, so setup must run before this.
        editText.clearFocus();

        // 获取焦点和输入法
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        inputMethodManager.showSoftInput(editText,
                InputMethodManager.SHOW_FORCED);

    }

    /**
     * 画框
     * 
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        // ========================== 保存一份当前的文字图片，主要用于边框绘制，不然再上面画框，就会在文字上出现一个一样的框

        Bitmap savedBitmap = renderText();
        // On render failure nothing is drawn here, though the caller still draws the resize icon.
        if (savedBitmap == null) {
            return;
        }
        Canvas newCanvas = new Canvas(savedBitmap);
        newCanvas.drawColor(Color.TRANSPARENT);

        borderPaint = new Paint();
        borderPaint.setColor(Color.rgb(0, 0xAD, 0xAD));
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // ======================== 画外框
        // 上
        newCanvas.drawLine(0f, 2f, bitmapWidth, 2f, borderPaint);
        // 右
        newCanvas.drawLine(bitmapWidth - 2f, 0f, bitmapWidth - 2f, bitmapHeight,
                borderPaint);
        // 下
        newCanvas.drawLine(bitmapWidth, bitmapHeight - 2f, 0f, bitmapHeight - 2f,
                borderPaint);
        // 左
        newCanvas.drawLine(2f, bitmapHeight, 2f, 0f, borderPaint);

        // Drawn at drawX, drawY without a matrix, so text stickers are never rotated.
        canvas.drawBitmap(savedBitmap, drawX, drawY, null);

    }

    /**
     * 在输入文字框消失的同时，隐藏键盘输入
     */
    private void hideEditor() {
        // INVISIBLE hides the EditText but keeps its layout space; the keyboard is closed through
        // its window token.
        editing = false;
        editText.clearFocus();
        editText.setVisibility(View.INVISIBLE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * draw the resize icon.
     * 
     * @param canvas
     */
    private void drawResizeIcon(Canvas canvas) {

        Rect source = new Rect();
        Rect dest = new Rect();

        source.left = 0;
        source.top = 0;
        source.right = resizeIcon.getWidth();
        source.bottom = resizeIcon.getHeight();

        // The icon square is centred on the bottom-right of the drawn bitmap, so it follows drags
        // and resizes live, whereas isOnResizeHandle tests the committed box.
        dest.left = (int) (drawX + bitmapWidth - borderWidth / 2);
        dest.top = (int) (drawY + bitmapHeight - borderWidth / 2);
        dest.right = dest.left + borderWidth;
        dest.bottom = dest.top + borderWidth;

        // 绘制缩放图标
        canvas.drawBitmap(resizeIcon, source, dest, null);

    }

    /**
     * 完成，主要是将编辑框隐藏
     */
    public void dismiss() {
        // Only closes the editor; the typed text stays and draw renders it on the next frame.
        if (editing) {
            hideEditor();
        }
    }

    /**
     * draw the text on canvas
     */
    public void draw(Canvas canvas) {
        // Nothing is drawn while editing, when the visible EditText shows the text itself.
        if (active && !editing) {
            if (mode == modeNone) {
                this.drawUnscaled(canvas);
            } else if (mode == modeResize) {
                this.drawScaled(canvas);
            }
        }
    }

    /**
     * 切换编辑框文字颜色
     * 
     * @param color
     */
    public void changeColor(int color) {
        // editText is null until setup runs; the color is stored either way for later rendering.
        if (editText != null) {
            editText.setTextColor(color);
        }
        // ========================= 需要修改选择颜色时，记录的画笔颜色，用于最终画图时使用
        textColor = color;

        // =========================== 切换颜色时，必须相当于重新操作了一次
        moveX = downX;
        // Setting move back to the press cancels any pending drag offset, and scaleRatio returns
        // to 1, so the next drawUnscaled shows the text at the committed box.
        moveY = downY;
        scaleRatio = 1;

    }

    /**
     * set up the controller.
     * 
     * @param c
     *            : context
     * @param e
     *            : the editText box
     * @param i
     *            : InputMethodManager for show keyboard
     */
    public void setup(Context c, CustomEditText e, InputMethodManager i) {
        // Call only after the EditText is laid out: the box is centred in the view from its
        // current width and height, which are 0 before layout.
        context = c;
        inputMethodManager = i;
        editText = e;
        editText.setText("");

        boxLeft = viewInfo.viewW / 2 - editText.getWidth() / 2;
        boxTop = viewInfo.viewH / 2 - editText.getHeight() / 2;
        boxWidth = editText.getWidth();
        boxHeight = editText.getHeight();
        // 获取输入框默认颜色
        textColor = editText.getCurrentTextColor();
        // 输入框默认字号
        editText.getPaint().setTextSize(defaultTextSize);
        // Set both on the EditText's paint and as baseTextSize, so rendered text starts at the
        // editor's size.
        baseTextSize = defaultTextSize;

        // 边框 需要在注入上下文之后，进行真实DIP单位处理
        borderWidth = DensityUtil.dip2px(context, 30);
        textPadding = DensityUtil.dip2px(context,editText.getPaddingLeft() - 3);
        // The first call shows the editor and activates the sticker; the next hides it and
        // deactivates, because active flips after this branch.
        if (active) {
            hideEditor();
        } else {
            showEditor();
        }

        // 变换 激活状态
        active = !active;

    }

    /**
     * This is where all the touch event comes. For touch down, move, up event, will affect the image
     * 
     * @param event
     *            : motion event
     * @return result the event
     */
    public boolean handleTouch(MotionEvent event) {

        boolean finished = false;

        // 触摸时，为激活状态时才进行 贴图处理
        if (active) {

            // Raw getAction() values are compared; ACTION_CANCEL and any action other than down,
            // move and up change nothing.
            int action = event.getAction();

            if (action != MotionEvent.ACTION_CANCEL) {
                touchX = event.getX();
                touchY = event.getY();

                switch (action) {
                case MotionEvent.ACTION_DOWN:

                    // Press time starts the 120 ms window used by move and release.
                    downTime = System.currentTimeMillis();

                    // While editing, any press ends editing: the box is refreshed from the
                    // EditText's layout, since typing may have resized it, and press and move are
                    // set equal so the next draw shows no offset.
                    if (editing) {
                        // 按下任意位置，将输入框隐藏,内容不需要进行处理
                        // 还是需要记录当前框的位置
                        // 记录框的数据，保证重画的位置一致
                        boxWidth = editText.getWidth();
                        boxHeight = editText.getHeight();
                        boxLeft = editText.getLeft();
                        boxTop = editText.getTop();

                        downX = touchX;
                        downY = touchY;
                        moveX = touchX;
                        moveY = touchY;
                        mode = modeNone;

                        hideEditor();

                        finished = true;

                    } else if ((!editing) && isOnResizeHandle(touchX, touchY)) {

                        // The press is snapped to the committed bottom-right corner rather than
                        // the touch, so the first resize frame has ratio 1 even if the finger
                        // landed off the corner.
                        mode = modeResize;
                        // 将之前计算的边框的右下角当做按下时的固定点（起始缩放参数）
                        downX = boxLeft + boxWidth;
                        downY = boxTop + boxHeight;

                        moveX = downX;
                        moveY = downY;

                        finished = true;

                    } else {

                        // Any other press, inside or outside the box, starts a move from the touch
                        // point.
                        downX = touchX;
                        downY = touchY;

                        moveX = downX;
                        moveY = downY;

                        mode = modeNone;

                        finished = true;

                        // 移动贴图
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Moves less than 120 ms after the press are dropped and return false.
                    upTime = System.currentTimeMillis();

                    // 当按下开启输入模式，Move事件的是否有效根据Down 事件时间作参考
                    if ((upTime - downTime) >= longPressDelay) {
                        // 拖动
                        moveX = touchX;
                        moveY = touchY;

                        finished = true;

                    }
                    break;

                case MotionEvent.ACTION_UP:

                    upTime = System.currentTimeMillis();

                    long delta = upTime - downTime;

                    // 单击文字框时显示输入框
                    if ((!editing) && isTouchInText(touchX, touchY)
                            && delta <= longPressDelay) {
                        // 点击开启编辑
                        showEditor();
                        finished = true;

                    } else {
                        // 更新 贴图位置、宽度、字号参数
                        downX = 0;
                        // Commits what the last draw computed: drawX, drawY and the bitmap size
                        // become the box, scaledTextSize the base font; press and move reset to 0
                        // so the next drawUnscaled has no offset.
                        downY = 0;
                        moveX = 0;
                        moveY = 0;

                        boxLeft = drawX;
                        boxTop = drawY;
                        boxWidth = bitmapWidth;
                        boxHeight = bitmapHeight;
                        baseTextSize = scaledTextSize;
                        scaleRatio = 1;

                        mode = modeNone;
                    }
                    break;
                }
            }

        }
        // True for every handled press, accepted moves and taps; false when inactive, for early
        // moves and for commit releases.
        return finished;
    }

    /**
     * compose the final bitmap with the text
     * 
     * @return
     */
    public Bitmap composeResult() {

        // Returns a mutable ARGB_8888 copy of the photo, with text drawn only when the sticker is
        // active and its text non-empty.
        Bitmap targetBitmap = null;

        // 如果此时文本处于编辑态，则隐藏文本框
        if (editing) {
            // If the editor is open, the box is first taken from the EditText's layout so the
            // exported text matches what was typed in place.
            boxWidth = editText.getWidth();
            boxHeight = editText.getHeight();
            boxLeft = editText.getLeft();
            boxTop = editText.getTop();
            hideEditor();
        }
        // 激活的情况下 文本输入框内有内容，则才生成贴图，贴到生成的结果上
        if (active && !"".equals(editText.getText().toString())) {
            
            targetBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas imageCanvas = new Canvas(targetBitmap);

            // 实例获取相关的转换坐标
            float changeRatio = ((float) viewInfo.imgSourceW)
                    / ((float) viewInfo.imgDrawW);

            // Box, font and padding are scaled by imgSourceW / imgDrawW into source pixels; e.g.
            // 2000 / 500 = 4 turns a 200 x 100 box at font 30 into 800 x 400 at font 120.
            bitmapWidth = boxWidth * changeRatio;
            bitmapHeight = boxHeight * changeRatio;
            scaledTextSize = baseTextSize * changeRatio;
            textPadding = new Float(textPadding * changeRatio);
            // ========================= 绘制文字 为后面的坐标换算，提前调用
            Bitmap bitmap = this.renderText();
            // A failed render returns null instead of the unmodified copy.
            if (bitmap == null) {
                return null;
            }

            // 使用imgSource坐标系
            // 获取在原图上的确定位置
            // 不需要添加边框和缩放图标，直接绘制文字内容，
            // ======================== 只需要根据画布的坐标和文字的左上角坐标确定出画布中文字的坐标即可进行绘制
            float textLeft = (boxLeft - viewInfo.blankW / 2) * changeRatio;
            // Offsets subtract half the blank margin before scaling, e.g. boxLeft 150, blankW 100,
            // ratio 4: (150 - 50) * 4 = 400. The text is drawn with no frame, icon or rotation.
            float textTop = (boxTop - viewInfo.blankH / 2) * changeRatio;

            Matrix matrix = new Matrix();
            matrix.setTranslate(textLeft, textTop);

            // ===================== 画文字内容
            imageCanvas.drawBitmap(bitmap, matrix, null);
        } else {
            targetBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return targetBitmap;
    }
}
