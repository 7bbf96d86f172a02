/*
 * Lets a user drag and resize a crop box over a displayed photo, then cuts that region out of the
 * full-size source bitmap. The box is kept in CropRect as fractions of the image. draw() builds
 * drawMatrix and maps the box into view pixels for the dimmed overlay. Touch handlers use the same
 * matrix, inverted, to turn finger positions back into fractions, so draw() must run before the
 * first touch. setRatio clears drawMatrix so that the next draw rebuilds it. In ratio mode a
 * corner drag derives the vertical change from the horizontal one. cropBitmap applies the final
 * fractions to the source bitmap.
 */
package com.bravavex.app.view.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.bravavex.app.domain.photo.ImageViewInfo;
import com.bravavex.app.util.LogUtil;

/**
 * 照片裁剪
 */
public class PhotoCropper {
	
	private String tag = "PrettifyViewCut";
	
	/**
	 * Handle circles are drawn with this radius. Touch hits are tested separately against
	 * touchSlop, a square of ±25 view pixels around each corner.
	 */
	private final float handleRadius = 11;// 手柄半径
	private final float touchSlop = 25;//手柄触摸范围

	/**
	 * 用于绘制图片等
	 */
	private Bitmap sourceBitmap, displayBitmap;
	/**
	 * 绘图画笔
	 */
	private Paint paint = new Paint();

	/**
	 * drawMatrix maps display-bitmap pixels to view pixels and is null until draw() creates it.
	 * inverseMatrix is its inverse and is recomputed on every down and move event.
	 */
	private Matrix drawMatrix, inverseMatrix = new Matrix();

	/**
	 * 需要绘制的对象
	 */
	private CropRect rect_crop = new CropRect(this);

	/**
	 * 截取所需要的参数
	 */
	private final float initialRatio = 100;//原始比例
	/**
	 * When ratio equals initialRatio, corner drags resize width and height freely. Any other value
	 * is a target width/height ratio that corner drags hold.
	 */
	private float ratio = initialRatio;//当前比例
	/**
	 * Corner drags will not shrink the box below these fractions of the image height and width.
	 */
	private float minHeightRatio = 0.30f;//最小高度比例
	private float minWidthRatio = 0.30f;//最小宽度比例
	private float[] imgRect = new float[4];//图片范围
	private float[] viewRect = new float[4];//View范围
	private float[] cropCorners = new float[8];
	private float[] screenCorners = new float[8];
	private ImageViewInfo viewInfo;
	/**
	 * activeHandle picks which corner circle is drawn green: 1 top-left, 2 top-right, 3
	 * bottom-left, 4 bottom-right, 0 none. dragMode is 1 for moving the whole box and 2 to 5 for
	 * those same four corners.
	 */
	private int activeHandle = 0;

	/**
	 * 手指 去 裁剪 所做的 标记
	 */
	private int dragMode = 0;//大小模式
	private float deltaX, deltaY;//大小偏移量
	private PointF _down = new PointF();//按下点
	private PointF _move = new PointF();//移动点
	/**
	 * The box as it was at touch-down. Every move event recomputes the box from these values plus
	 * the total offset since down, so errors do not build up between events.
	 */
	private float startLeft, startTop, startW, startH;

	/**
	 * 初始化数据
	 * @param bitmap 原始未处理的图片
	 * @param drawBitmap 处理前的图片
	 * @param viewInfo 截取图片的尺寸
	 */
	public PhotoCropper(Bitmap bitmap, Bitmap drawBitmap, ImageViewInfo viewInfo) {
		this.sourceBitmap = bitmap;
		this.displayBitmap = drawBitmap;
		this.viewInfo = viewInfo;
	}

	/**
	 * 判断是否触碰到 裁剪区域的点
	 */
	private boolean isInHandle(float x, float y, float touchX, float touchY) {
		// The test is a square, not a circle: both axes must be within touchSlop of the corner.
		if (touchX >= x - touchSlop && touchX <= x + touchSlop && touchY >= y
				- touchSlop && touchY <= y + touchSlop) {
			return true;
		}
		return false;
	}

	//改变裁剪比例
	private void fitCropToRatio(float ratio){
		//原始图片的宽高
		float bmpW = displayBitmap.getHeight();
		// Despite the names, bmpH holds the bitmap width and bmpW its height, so bmpH / bmpW is
		// the display bitmap's width/height, compared with the target width/height ratio.
		float bmpH = displayBitmap.getWidth();
		// Example: display 400x200 with ratio 1 gives 400/200 = 2 > 1, so the full height is kept.
		// withA = 200 pixels wide, left = (400-200)/2/400 = 0.25 and width = 0.5, which centres
		// the box horizontally.
		if (bmpH / bmpW > ratio) {//高满足要求，需要将多余的宽修剪
			//计算top偏移量
			rect_crop.top = 0f;
			rect_crop.height = 1;
			//计算left偏移量
			float withA = (bmpW * ratio); // 满足比例的图片的宽
			rect_crop.left = (bmpH - withA) / 2 / bmpH;
			rect_crop.width = withA / bmpH;
		} else if(bmpH / bmpW == ratio){
			rect_crop.left = 0f;
			rect_crop.top = 0f;
			rect_crop.width = 1;
			rect_crop.height = 1;
		}else {//宽满足要求，需要将多余的高修剪
			//计算left偏移量
			rect_crop.left = 0f;
			rect_crop.width = 1;
			//计算top偏移量
			float heightA = (bmpH / ratio); // 满足比例的图片的高
			rect_crop.top = (bmpW - heightA) / 2 / bmpW;
			// Example: display 200x400 with ratio 1 gives heightA = 200, top = (400-200)/2/400 =
			// 0.25 and height = 0.5, which centres the box vertically.
			rect_crop.height = heightA / bmpW;
		}
	}
	
	/**
	 * 绘制裁剪选定的 矩形区域
	 */
	private void drawCropOverlay(Canvas canvas) {

		// Four translucent black rectangles cover the view above, left of, right of and below the
		// box, leaving the box itself undimmed.
		paint.setColor(0x88000000);
		int l = (int) viewRect[0];
		int t = (int) viewRect[1];
		int r = (int) viewRect[2];
		int b = (int) viewRect[3];
		canvas.drawRect(0, 0, viewInfo.viewW, t, paint);
		canvas.drawRect(0, t, l, b, paint);
		canvas.drawRect(r, t, viewInfo.viewW, b, paint);
		canvas.drawRect(0, b, viewInfo.viewW, viewInfo.viewH, paint);

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		canvas.drawLine(l, t, r, t, paint);
		canvas.drawLine(r, t, r, b, paint);
		canvas.drawLine(r, b, l, b, paint);
		canvas.drawLine(l, b, l, t, paint);
		
		paint.setStrokeWidth(1);
		// In case 0 all four circles stay white. In cases 1 to 4 the dragged corner is painted
		// green and the colour is reset to white before the next circle, so the grid and text
		// below stay white.
		switch (activeHandle) {
		case 0:
			canvas.drawCircle(l, t, handleRadius, paint);
			canvas.drawCircle(r, t, handleRadius, paint);
			canvas.drawCircle(l, b, handleRadius, paint);
			canvas.drawCircle(r, b, handleRadius, paint);
			break;
		case 1:
			paint.setColor(Color.GREEN);
			canvas.drawCircle(l, t, handleRadius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(r, t, handleRadius, paint);
			canvas.drawCircle(l, b, handleRadius, paint);
			canvas.drawCircle(r, b, handleRadius, paint);
			break;
		case 2:
			canvas.drawCircle(l, t, handleRadius, paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(r, t, handleRadius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(l, b, handleRadius, paint);
			canvas.drawCircle(r, b, handleRadius, paint);
			break;
		case 3:
			canvas.drawCircle(l, t, handleRadius, paint);
			canvas.drawCircle(r, t, handleRadius, paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(l, b, handleRadius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(r, b, handleRadius, paint);
			break;
		case 4:
			canvas.drawCircle(l, t, handleRadius, paint);
			canvas.drawCircle(r, t, handleRadius, paint);
			canvas.drawCircle(l, b, handleRadius, paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(r, b, handleRadius, paint);
			paint.setColor(Color.WHITE);
			break;
		default:
			break;
		}

		//九宫格
		paint.setStrokeWidth(1);
		//竖
		float averageW = (r - l) / 3f;
		// Thirds of the box's on-screen size place the two vertical and two horizontal grid lines.
		float averageH = (b - t) / 3f;
		canvas.drawLine((int) (l + averageW), t, (int) (l + averageW),
				b, paint);
		canvas.drawLine((int) (l + 2 * averageW), t, (int) (l + 2
				* averageW), b, paint);
		//横
		canvas.drawLine(l, (int) (t + averageH), r, (int) (t + averageH), paint);
		canvas.drawLine(l, (int) (t + 2*averageH), r, (int) (t + 2*averageH), paint);
		
		//显示   裁剪后的图片的宽 x 高
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18);
		// The label shows the box size in view pixels, not in source-bitmap pixels, and is drawn
		// centred inside the box.
		float viewW = (r - l);
		float viewH = (b - t);
		canvas.drawText((int)viewW + "*" + (int)viewH,(int) ( l + viewW / 2), (int) (t + viewH / 2), paint);
		
	}
	
	// ---------------------------手指 按下 --------------------------------
	/**
	 * 按下
	 */
	private void onTouchDown(MotionEvent event) {
		// 根据裁剪的偏移量 计算 出来的尺寸
		cropCorners[0] = rect_crop.left * displayBitmap.getWidth();
		// The four corners are listed in the order top-left, top-right, bottom-left, bottom-right,
		// in display-bitmap pixels, so they can be mapped to view pixels for the handle hit test.
		cropCorners[1] = rect_crop.top * displayBitmap.getHeight();
		cropCorners[2] = (rect_crop.left + rect_crop.width)
				* displayBitmap.getWidth();
		cropCorners[3] = rect_crop.top * displayBitmap.getHeight();
		cropCorners[4] = rect_crop.left * displayBitmap.getWidth();
		cropCorners[5] = (rect_crop.top + rect_crop.height)
				* displayBitmap.getHeight();
		cropCorners[6] = (rect_crop.left + rect_crop.width)
				* displayBitmap.getWidth();
		cropCorners[7] = (rect_crop.top + rect_crop.height)
				* displayBitmap.getHeight();
		
		// drawMatrix is only created in draw(); a touch-down before the first draw would call
		// mapPoints on null.
		drawMatrix.mapPoints(screenCorners, cropCorners);
		
		// 逆矩阵
		inverseMatrix.reset();
		// Inverting the matrix turns a view coordinate back into display-bitmap pixels. With
		// drawMatrix being only a translation, this subtracts the blank margins.
		drawMatrix.invert(inverseMatrix);
		
		//先将  屏幕上坐标  转换为   离散   0   ~  1
		touchPos[0] = event.getX();
		touchPos[1] = event.getY();
		//逆矩阵 转换为  以position=0点为原点的坐标
		inverseMatrix.mapPoints(touchMapped,touchPos);
		// Dividing by the bitmap size turns pixels into the same 0..1 fractions that CropRect
		// uses. Example: x = 150 on a 300-wide bitmap gives 0.5.
		touchMapped[0] = touchMapped[0] / displayBitmap.getWidth();
		touchMapped[1] = touchMapped[1] / displayBitmap.getHeight();
		
		//-------------------------------------------------------------
		
		_down.set(touchMapped[0],touchMapped[1]);
		// 将原始的数据 保存起来
		startLeft = rect_crop.left;
		// These snapshots are taken before any mode is chosen, so every drag in onTouchMove is
		// applied relative to the box at touch-down.
		startTop = rect_crop.top;
		startW = rect_crop.width;
		startH = rect_crop.height;
		
		
		//移动模式
		//-----------------------------------------------------------------------------------
		//检测 触碰坐标 是否大于裁剪参数     左     上
		//以及   触碰坐标  是否 小于裁剪参数 左+宽   上+高
		if (touchMapped[0] >= rect_crop.left
				&& touchMapped[1] >= rect_crop.top
				&& touchMapped[0] <= rect_crop.left + rect_crop.width
				&& touchMapped[1] <= rect_crop.top + rect_crop.height) {
			// A touch inside the box, edges included, starts a move. The corner tests below can
			// override this.
			dragMode = 1;
		}
		//-----------------------------------------------------------------------------------
		
		// 判断 移动点 是否是上下左右的 点
		if (isInHandle(screenCorners[0], screenCorners[1], touchPos[0],touchPos[1])) {
			// The corner tests run after the inside test and in order, so a corner hit wins over a
			// move. When corners lie within 25 pixels of each other, the last matching corner
			// wins. A touch that hits nothing keeps whatever dragMode already holds.
			dragMode = 2;
			activeHandle = 1;
		}
		if (isInHandle(screenCorners[2], screenCorners[3], touchPos[0],touchPos[1])) {
			dragMode = 3;
			activeHandle = 2;
		}
		if (isInHandle(screenCorners[4], screenCorners[5], touchPos[0],touchPos[1])) {
			dragMode = 4;
			activeHandle = 3;
		}
		if (isInHandle(screenCorners[6], screenCorners[7], touchPos[0],touchPos[1])) {
			dragMode = 5;
			activeHandle = 4;
		}
	}
	
	
	/**
	 * Shared scratch buffers for the raw view touch point and its mapped fraction. Only indices 0
	 * and 1 are read.
	 */
	private float[] touchMapped = new float[4];
	private float[] touchPos = new float[4];
	/**
	 * 移动
	 */
	private void onTouchMove(MotionEvent event) {
		
		// The touch is mapped exactly as on down, so deltaX and deltaY are fractions of the image,
		// measured from the down point.
		inverseMatrix.reset();
		drawMatrix.invert(inverseMatrix);
		touchPos[0] = event.getX();
		touchPos[1] = event.getY();
		inverseMatrix.mapPoints(touchMapped, touchPos);
		touchMapped[0] = touchMapped[0] / displayBitmap.getWidth();
		touchMapped[1] = touchMapped[1] / displayBitmap.getHeight();
		_move.set(touchMapped[0],touchMapped[1]);
		
		//移动的 X坐标 偏移量  加上  原始左边  总的来说  ：   measure 也就是偏移量
		deltaX = _move.x - _down.x;
		deltaY = _move.y - _down.y;
		
		//移动
		if (dragMode == 1) {////////////////////////移动模式
			// A move shifts the box without resizing it, then clamps it to [0,1]. Example:
			// startLeft 0.2, width 0.5, deltaX 0.4 gives left 0.6, and 0.6+0.5 ≥ 1 sets left to
			// 0.5.
			rect_crop.left = deltaX + startLeft;
			rect_crop.top = deltaY + startTop;
			// 判断 坐边不小于0
			if(rect_crop.left <=0){
				rect_crop.left = 0;
			}
			// 判断 上 不小于0
			if(rect_crop.top <=0){
				rect_crop.top = 0;
			}
			// 判断 右 宽不大于1
			if(rect_crop.left + rect_crop.width >= 1){
				rect_crop.left = 1 - rect_crop.width;
			}
			// 判断  底部  不大于1
			if((rect_crop.top + rect_crop.height >=1)){
				rect_crop.top = 1 - rect_crop.height;
			}
			
		} else if (dragMode == 2) {//////////////////////左上
			// In free mode the top-left corner follows the finger while width and height shrink by
			// the same amount, so the bottom-right corner stays put. The height clamp recomputes
			// top so the bottom edge keeps its place.
			if(ratio == initialRatio){
				rect_crop.left = deltaX + startLeft;
				rect_crop.top = deltaY + startTop;
				rect_crop.width = startW - deltaX;
				rect_crop.height = startH - deltaY;
				//下边锁死
				if(rect_crop.height <= minHeightRatio){
					rect_crop.height = minHeightRatio;
					rect_crop.top =  startTop + startH - minHeightRatio;
				}
			}else{
				resizeTopLeftRatio(ratio);
			}
			// 判断 坐边
			if(rect_crop.left <=0){
				// Hitting the left or top edge sets width or height to the original right or
				// bottom position, so the opposite edge stays fixed.
				rect_crop.left = 0;
				rect_crop.width = startLeft + startW;
			}
			// 判断 上
			if(rect_crop.top <=0){
				rect_crop.top = 0;
				rect_crop.height = startTop + startH;
			}
			//右边锁死
			if(rect_crop.width <= minWidthRatio){
				// Min-width clamp: left is set back from the original right edge by the minimum
				// width.
				rect_crop.width = minWidthRatio;
				rect_crop.left = startLeft + startW - minWidthRatio;
			}
		} else if (dragMode == 3) {////////////////////右上
			// Top-right keeps left fixed and moves top and the right edge. For that reason the
			// min-width clamp below only resets width, and the right-edge clamp trims width to 1 -
			// left.
			if(ratio == initialRatio){
				rect_crop.top = deltaY + startTop;
				rect_crop.width = startW + deltaX;
				rect_crop.height = startH - deltaY;
				// （下边锁死！）
				if(rect_crop.height <= minHeightRatio){
					rect_crop.height = minHeightRatio;
					rect_crop.top =  startTop + startH - minHeightRatio;
				}
			}else{
				resizeTopRightRatio(ratio);
			}
			//宽
			if(rect_crop.width <= minWidthRatio){
				rect_crop.width = minWidthRatio;
			}
			// 上
			if(rect_crop.top <=0){
				rect_crop.top = 0;
				rect_crop.height = startTop + startH;
			}
			// 宽 
			if(rect_crop.left + rect_crop.width >=1 ){
				rect_crop.width = 1 - rect_crop.left;
			}
		} else if (dragMode == 4) {////////////////////左下
			// Bottom-left keeps top and the right edge fixed. Left and width move together and
			// height grows with deltaY. The left clamp runs before the min-width clamp.
			if(ratio == initialRatio){
				rect_crop.left = deltaX + startLeft;
				rect_crop.width = startW - deltaX;
				rect_crop.height = startH + deltaY;
				//判断 坐边
				if (rect_crop.left <= 0) {
					rect_crop.left = 0;
					rect_crop.width = startLeft + startW;
				}
				// 判断 下
				if (rect_crop.top + rect_crop.height >= 1) {
					rect_crop.height = 1 - rect_crop.top;
				}
				//宽
				if(rect_crop.width <= minWidthRatio){
					rect_crop.width = minWidthRatio;
					rect_crop.left = startLeft + startW - minWidthRatio;
				}
				//高
				if(rect_crop.height <= minHeightRatio){
					rect_crop.height = minHeightRatio;
				}
			}else{
				resizeBottomLeftRatio(ratio);			
			}
		} else if (dragMode == 5) {///////////////////////右下
			// Bottom-right keeps left and top fixed. It only changes width and height, clamping
			// first to the minimum sizes and then to the image's right and bottom edges.
			if(ratio == initialRatio){
				rect_crop.width = startW + deltaX;
				rect_crop.height = startH + deltaY;
				//宽
				if(rect_crop.width <= minWidthRatio){
					rect_crop.width = minWidthRatio;
				}
				//高
				if(rect_crop.height <=minHeightRatio){
					rect_crop.height = minHeightRatio;
				}
				// 判断 右
				if(rect_crop.left + rect_crop.width >= 1){
					rect_crop.width = 1 - rect_crop.left;
				}
				// 判断 下
				if(rect_crop.top + rect_crop.height  >= 1){
					rect_crop.height = 1 - rect_crop.top;
				}
			}else{
				resizeBottomRightRatio(ratio);
			}
		}
	}
	
	
	/**
	 *  当 拖动右上角的点 
	 */
	private void resizeTopRightRatio(float ratio){
		//根据变化坐标计算宽度
		rect_crop.width = startW + deltaX;
		//计算高度变化
		deltaY = -(deltaX * displayBitmap.getWidth() / ratio) / displayBitmap.getHeight();
		//修改高
		rect_crop.top = deltaY + startTop;
		// deltaY is derived from deltaX. The width change is taken to pixels, divided by the
		// width/height ratio, then taken back to a height fraction. It is negated because widening
		// to the right must raise the top edge. Example: 400x200 bitmap, ratio 1, deltaX 0.1 gives
		// 40 px, so deltaY = -0.2.
		rect_crop.height = startH - deltaY;
		//判断最小高度
		if (rect_crop.height <= minHeightRatio) {//高太矮
			rect_crop.height = minHeightRatio;
			rect_crop.top = startTop + startH - minHeightRatio;
		}
	}
	/**
	 * 拖动左上角的点
	 */
	private void resizeTopLeftRatio(float ratio){
		rect_crop.left = deltaX + startLeft;//左边先移动变化的距离
		// Not negated: dragging the top-left corner right (deltaX > 0) narrows the box, so the top
		// must move down by the matching height. Example: 400x200, ratio 2, deltaX 0.1 gives 40/2
		// = 20 px = 0.1.
		deltaY = (deltaX * displayBitmap.getWidth() / ratio) / displayBitmap.getHeight();
		rect_crop.top = deltaY + startTop;
		rect_crop.width = startW - deltaX;
		rect_crop.height = startH - deltaY;	
		
		//判断最小高度
		if (rect_crop.height <= minHeightRatio) {//高太矮
			rect_crop.height = minHeightRatio;
			rect_crop.top = startTop + startH - minHeightRatio;
		}
	}
	
	/**
	 * 拖动左下角
	 */
	private void resizeBottomLeftRatio(float ratio){
		//左
		rect_crop.left = deltaX + startLeft;
		rect_crop.width = startW - deltaX;
		//下
		deltaY = -(deltaX * displayBitmap.getWidth() / ratio) / displayBitmap.getHeight();
		// Moving the bottom-left corner left (deltaX < 0) widens the box, so the negated value
		// makes the height grow.
		rect_crop.height = startH + deltaY;
		// 判断 坐边
		if(rect_crop.left <= 0){
			rect_crop.left = 0;
			rect_crop.width = startLeft + startW;
			// When left is clamped to 0 the box gained the whole of startLeft in width, so the
			// height grows by that width converted through the ratio.
			rect_crop.height = startH + startLeft * displayBitmap.getWidth() / ratio / displayBitmap.getHeight();
		}
		// 判断 下 (越界)
		if (rect_crop.top + rect_crop.height >= 1) {
			// When the bottom reaches the image edge, the remaining space below the original box
			// (1 - startTop - startH) is converted to a width gain. Left is moved out by that gain
			// so the right edge stays where it was.
			rect_crop.height = 1 - rect_crop.top;
			//以最大高度推算宽度
			rect_crop.width =  startW + (1 - startTop - startH) * displayBitmap.getHeight() * ratio / displayBitmap.getWidth();
			//右边锁死
			rect_crop.left = startLeft - (1 - startTop - startH) * displayBitmap.getHeight() * ratio / displayBitmap.getWidth();
		}
		//最小宽度
		if (rect_crop.width <= minWidthRatio) { //太窄
			rect_crop.width = minWidthRatio;
			rect_crop.left =  startLeft + startW - minWidthRatio;
		}
		//高
		if(rect_crop.height <= minHeightRatio){
			rect_crop.height = minHeightRatio;
		}
	}
	

	/**
	 * 拖动右下角
	 */
	private void resizeBottomRightRatio(float ratio){
		//宽度附上默认的 的变化的长度
		rect_crop.width = startW + deltaX;
		//高度要根据宽度变化等比例 
		deltaY = deltaX * displayBitmap.getWidth() / ratio / displayBitmap.getHeight();
		// Same conversion as the other corners, but positive: widening to the right makes the box
		// taller downward.
		rect_crop.height = startH + deltaY;
		//宽
		if(rect_crop.width <= minWidthRatio){
			rect_crop.width = minWidthRatio;
		}
		//高
		if(rect_crop.height <= minHeightRatio){
			rect_crop.height = minHeightRatio;
		}
		// 判断 右（越界）
		if (rect_crop.left + rect_crop.width >= 1) {
			rect_crop.width = 1 - rect_crop.left;
		}
		// 判断 下（越界）
		if (rect_crop.top + rect_crop.height >= 1) {
			rect_crop.height = 1 - rect_crop.top;
		}
	}
	
	/**
	 * 抬起
	 */
	private void onTouchUp(MotionEvent event) {
		// Clearing both flags ends the drag and turns all handles white on the next draw.
		dragMode = 0;
		activeHandle = 0;
	}

	/**
	 * 获取裁剪的图片
	 * @return 裁剪后的图片，失败时为 null
	 */
	public Bitmap cropBitmap() {
		Bitmap _img;
		try {
			// The fractions are applied to the full-size source bitmap, not the display bitmap, so
			// the result keeps the source resolution.
			_img = sourceBitmap;
			
			//左侧偏移量
			int _x = (int) (_img.getWidth() * rect_crop.left);
			// Offsets and sizes are truncated to int pixels. Example: a 1000-wide source with left
			// 0.255 gives x = 255.
			int _y = (int) (sourceBitmap.getHeight() * rect_crop.top);
			int _w = (int) (_img.getWidth() * rect_crop.width);	
			int _h = (int) (sourceBitmap.getHeight() * rect_crop.height);
			
			// A size that truncates to 0 makes createBitmap throw, which the catch turns into a
			// null return.
			Bitmap cropImg = Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(cropImg);
			Matrix matrix = new Matrix();
			
			//左侧的 偏移量               右测的  偏移量（其实就是左侧+宽 ）
			matrix.postTranslate(-_x, -_y);
			// The translation by -x, -y puts the crop's top-left at the new bitmap's origin;
			// whatever falls outside its size is not kept.
			matrix.postRotate(0, _w/2f, _h/2f);
			
			canvas.drawBitmap(_img, matrix, null);
			return cropImg;
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(tag, "", e);
			System.gc();
		}
		// Null is returned after any exception or out-of-memory error, so callers must check for
		// it.
		return null;
	}

	/**
	 * 设置比例
	 */
	public void setRatio(float ratio) {
		// Passing initialRatio switches back to free mode and restores the full-image box. Any
		// other value fits a centred box of that ratio.
		if (ratio == initialRatio) {
			this.ratio = initialRatio;
			this.rect_crop.reset();
			this.drawMatrix = null;
		} else {
			//将裁剪框 铺满
			fitCropToRatio(ratio);
			this.ratio = ratio;
			// Clearing the matrix makes the next draw() rebuild it before the overlay or touches
			// use it.
			drawMatrix = null;
		}
	}

	/**
	 * 绘制裁剪 图片区域
	 */
	public void draw(Canvas canvas) {

		long time = System.currentTimeMillis();
		if (drawMatrix == null) {//sourceMatrix 与实际 图片有偏移量 ，这里是为了 使 drawMatrix 的坐标 和 显示图片的 坐标 偏移量 统一
			// The matrix is only a translation by half the blank margins, so an image centred in
			// the view lines up with its drawn position.
			this.drawMatrix = new Matrix();
			drawMatrix.postTranslate(viewInfo.blankW / 2, viewInfo.blankH / 2);
		}
		//图片坐标转换 （ 图片上实际范围 的偏移量 转换到 屏幕上实际的坐标偏移量）
		imgRect[0] = viewInfo.imgDrawW * rect_crop.left;
		// The crop fractions times the image's drawn size give the box in image pixels, with the
		// edges as left, top, right, bottom.
		imgRect[1] = viewInfo.imgDrawH * rect_crop.top;
		imgRect[2] = imgRect[0] + viewInfo.imgDrawW * rect_crop.width;
		imgRect[3] = imgRect[1] + viewInfo.imgDrawH * rect_crop.height;
			
		//使用该 drawMatrix 变换到  View中
		drawMatrix.mapPoints(viewRect, imgRect);
		// viewRect now holds the box in view pixels. drawCropOverlay reads it, so the mapping must
		// happen first.
		drawCropOverlay(canvas);//处理图片区域 为   变色
		
		LogUtil.logErrorSimple(tag, "=======================      剪截绘制 ： " + (System.currentTimeMillis() - time));

	}

	/**
	 * 触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only single-pointer events reach the handlers; multi-touch events fall through. Every
		// event returns true, so this cropper always consumes the gesture.
		switch (event.getPointerCount()) {
		case 1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				return true;
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				return true;
			}
		}
		return true;
	}

}
