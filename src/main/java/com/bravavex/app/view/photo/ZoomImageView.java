/*
 * Shows a bitmap fitted to the view, with one-finger dragging and two-finger pinch zoom between
 * the fit scale and four times that scale. The mode field steers onDraw: 1 fits and centres the
 * image, 2 and 3 rescale around the finger midpoint, and 4 redraws at the stored offset. The touch
 * handler updates scale, offsets and mode, then invalidates. onDraw rebuilds the matrix and writes
 * back the clamped offsets and scaled size, which the next drag uses as its limits. The listener
 * receives code 1 at minimum scale, 2 when zoomed and 3 for a tap.
 */
package com.bravavex.app.view.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravavex.app.listener.ResultListener;

public class ZoomImageView extends View
{
	// 待显示的图片
	private Bitmap bitmap;
	// 用于对图片进行移动和缩放变换的矩阵
	private Matrix matrix = new Matrix();
	// 控件的宽度
	private int viewWidth;
	// 控件的高度
	private int viewHeight;
	// 记录图片在矩阵上的横向偏移值
	public int offsetX;
	// 记录图片在矩阵上的纵向偏移值
	public int offsetY;
	// 记录图片在矩阵上的总缩放比例
	private float scale;
	// 记录图片的最小缩放比例
	private float minScale;
	// 记录本次两指移动时的缩放比例
	private float scaledRatio;
	// 记录上次手指移动时的横坐标
	private float lastX = -1;
	// 记录上次手指移动时的纵坐标
	private float lastY = -1;
	// 记录手指在横坐标方向上的移动距离
	private float moveDeltaX;
	// 记录手指在纵坐标方向上的移动距离
	private float moveDeltaY;
	// 记录图片在矩阵上的横向偏移值
	private float matrixDeltaX;
	// 记录图片在矩阵上的纵向偏移值
	private float matrixDeltaY;
	// 记录图片缩放后的宽度
	private float imageWidth;
	// 记录图片缩放后的高度
	private float imageHeight;
	// 记录当前操作的模式：1 初始化，2 放大，3 缩小，4 拖动
	private int mode;
	
	// 记录两指同时放在屏幕上时，中心点的横坐标值
	private float centerPointX;
	// 记录两指同时放在屏幕上时，中心点的纵坐标值
	private float centerPointY;
	// 记录上次两指放在屏幕上时，手指之间的距离
	private double lastFingerDis;
	private ResultListener<Integer> zoomCallback;
	/**
	 * Stays true from touch-down until the finger moves more than 5 px or a second finger moves,
	 * and marks the gesture as a tap when the finger lifts.
	 */
	private boolean clicking;
	// 触屏最初点的横坐标
	private float downX;
	// 触屏最初点的纵坐标
	private float downY;

	public ZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mode = 1;
	}

	// 计算所放置的两指之间的距离
	private double spacing(MotionEvent event)
	{
		// Straight-line distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * 根据原始位图和当前缩放矩阵计算图片变换后的长和宽高
	 **/
	private void drawFitWidth(Canvas canvas)
	{
		// An axis narrower than the view is centred; a wider axis is clamped so that no gap opens
		// at either edge.
		float translateX = 0;
		float translateY = 0;
		
		if (bitmap != null)
		{
			matrix.reset();

			// 计算缩放比例
			matrix.postScale(scale, scale);
			// 计算图片此时的移动距离
			float width = bitmap.getWidth() * scale;
			float height = bitmap.getHeight() * scale;

			// 以两指中心点为基准按本次缩放比例计算偏移值，并限制图片不离开控件边缘
			if (width < viewWidth)
				translateX = (viewWidth - width) / 2f;
			else
			{
				// Keeps the point under the fingers' centre fixed: offset × ratio + centre × (1 −
				// ratio). For example, offset -100, centre 300 and ratio 1.5 give -300. The
				// centring test above uses the width at the current scale.
				float extra = (matrixDeltaX * scaledRatio)
						+ (centerPointX * (1 - scaledRatio));

				// A positive offset would pull the left edge inside the view, so the image is
				// pinned at 0.
				if (extra > 0)
					translateX = 0.0f;
				else
				{
					// Pins the right edge to the view edge. Example: view 1000, width 1500, extra
					// -700: 1000 + 700 = 1700 > 1500, so translateX becomes -500.
					if (viewWidth - extra > width)
						translateX = viewWidth - width;
					else
						translateX = extra;
				}
			}

			if (height < viewHeight)
				translateY = (viewHeight - height) / 2f;
			else
			{
				float extra = (matrixDeltaY * scaledRatio)
						+ (centerPointY * (1 - scaledRatio));

				if (extra > 0)
					translateY = 0.0f;
				else
				{
					if (viewHeight - extra > height)
						translateY = viewHeight - height;
					else
						translateY = extra;
				}
			}

			// 根据偏移值和缩放值调整变换矩阵
			matrix.postTranslate(translateX, translateY);
			// Stored offsets and size become the bounds that the next drag or pinch checks.
			this.matrixDeltaX = translateX;
			this.matrixDeltaY = translateY;
			this.imageWidth = width;
			this.imageHeight = height;
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	// 触屏拖动后执行此操作
	private void drawDragged(Canvas canvas)
	{
		if (bitmap != null)
		{
			matrix.reset();

			// 计算应该偏移的值
			float translateMoveX = this.matrixDeltaX;
			float translateMoveY = this.matrixDeltaY;

			matrix.postScale(scale, scale);
			matrix.postTranslate(translateMoveX, translateMoveY);

			this.matrixDeltaX = translateMoveX;
			this.matrixDeltaY = translateMoveY;
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	/**
	 * 容器中心坐标计算
	 * **/
	private void calcMidpoint(MotionEvent event)
	{
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		// Example: fingers at (100,200) and (300,400) give a centre of (200,300).
		centerPointX = (x0 + x1) / 2;
		centerPointY = (y0 + y1) / 2;
	}

	/**
	 * 第一次加载图片时，将其缩放到合适大小，并让大小填充满整块屏幕
	 **/
	private void drawInitial(Canvas canvas)
	{
		if (bitmap != null)
		{
			matrix.reset();

			// 获取图片宽度
			int bmpWidth = bitmap.getWidth();
			// 获取图片高度
			int bmpHeight = bitmap.getHeight();
			
			// 若图片的宽度或者高度大于屏幕，则进行等比缩小
			if (bmpWidth > viewWidth || bmpHeight > viewHeight)
			{
				// 根据缩放比例
				if (bmpWidth / (double) viewWidth > bmpHeight
						/ (double) viewHeight)
				{
					scale = (float) viewWidth / (float) (bmpWidth * 1.0);
					matrix.postScale(scale, scale);
					float translateY = (viewHeight - (bmpHeight * scale)) / 2F;
					this.matrixDeltaY = translateY;
					matrix.postTranslate(0, translateY);
					
					// Only the centred axis gets an offset; the other keeps the value that
					// setImageBitmap reset to 0.
					offsetY = (int) this.matrixDeltaY;
					// The fit scale becomes the pinch lower bound, and four times it becomes the
					// upper bound.
					minScale = scale;
				}
				else
				{
					scale = (float) viewHeight / (float) (bmpHeight * 1.0);
					matrix.postScale(scale, scale);
					float translateX = (viewWidth - (bmpWidth * scale)) / 2F;
					this.matrixDeltaX = translateX;
					matrix.postTranslate(translateX, 0);
					
					offsetX = (int) this.matrixDeltaX;
					minScale = scale;
				}

				this.imageWidth = bmpWidth * scale;
				this.imageHeight = bmpHeight * scale;
			}
			// 若图片的宽度和高度都小于屏幕，则进行等比例放大
			else
			{
				// 根据缩放比例
				if ((double) viewHeight / bmpHeight > (double) viewWidth / bmpWidth)
				{
					scale = (float) viewWidth / (float) (bmpWidth * 1.0);
					matrix.postScale(scale, scale);
					float translateY = (viewHeight - (bmpHeight * scale)) / 2F;
					this.matrixDeltaY = translateY;
					matrix.postTranslate(0, translateY);
					
					offsetY = (int) this.matrixDeltaY;
					minScale = scale;
				}
				else
				{
					scale = (float) viewHeight / (float) (bmpHeight * 1.0);
					matrix.postScale(scale, scale);
					float translateX = (viewWidth - (bmpWidth * scale)) / 2F;
					this.matrixDeltaX = translateX;
					matrix.postTranslate(translateX, 0);
					
					offsetX = (int) this.matrixDeltaX;
					minScale = scale;
				}

				this.imageWidth = bmpWidth * scale;
				this.imageHeight = bmpHeight * scale;
			}
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		switch (mode)
		{
			// Mode 1 stays in place until a move, so each redraw refits the image; the
			// fall-through then draws the bitmap again with the same matrix.
			case 1:
				drawInitial(canvas);
				// 初始化后继续按当前矩阵绘制
			default:
				if (bitmap != null)
					canvas.drawBitmap(bitmap, matrix, null);
				break;
			case 2:
			case 3:
				drawFitWidth(canvas);
				break;
			case 4:
				drawDragged(canvas);
				break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// drawInitial and the clamps read these sizes, which change only when the layout changes.
		if (changed)
		{
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				clicking = true;
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Clearing the last point lets the next drag start without a jump.
				lastX = -1;
				lastY = -1;
				if (zoomCallback != null && clicking)
				{
					clicking = false;
					zoomCallback.onResult(0, 0, 3);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Two pointers at POINTER_UP means one finger remains, so its next move restarts
				// from its own position.
				if (event.getPointerCount() == 2)
				{
					lastX = -1;
					lastY = -1;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2)
				{
					// The starting distance is the base for the first pinch ratio.
					lastFingerDis = spacing(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
			// CANCEL takes the same path as MOVE.
			case MotionEvent.ACTION_CANCEL:
				if (event.getPointerCount() == 1)
				{
					float xMove = event.getX();
					float yMove = event.getY();
					
					if (clicking && (Math.abs(downX - xMove) > 5 || Math.abs(downY - yMove) > 5))
						clicking = false;
					
					// 如果lastX或lastY小于0，说明此时为第一个点，进行赋值操作，避免第一次移动时图片有跳转现象
					if (lastX == -1 && lastY == -1)
					{
						lastX = xMove;
						lastY = yMove;
					}
					mode = 4;
					moveDeltaX = xMove - lastX;
					moveDeltaY = yMove - lastY;

					// A delta that would open a gap is dropped whole, not trimmed. Example: offset
					// -50 plus a move of +80 gives 30 > 0, so the x move becomes 0.
					if ((matrixDeltaX + moveDeltaX) > 0)
						moveDeltaX = 0;
					else if (viewWidth - (matrixDeltaX + moveDeltaX) > imageWidth)
						moveDeltaX = 0;

					if ((matrixDeltaY + moveDeltaY) > 0)
						moveDeltaY = 0;
					else if (viewHeight - (matrixDeltaY + moveDeltaY) > imageHeight)
						moveDeltaY = 0;
					matrixDeltaX += moveDeltaX;
					matrixDeltaY += moveDeltaY;
					invalidate();
					lastX = xMove;
					lastY = yMove;
				}
				else if (event.getPointerCount() == 2)
				{
					clicking = false;
					// 有两个点按在屏幕上移动时，为缩放状态
					calcMidpoint(event);
					double mag = spacing(event);

					if (mag > lastFingerDis)
						mode = 2;
					else
						mode = 3;
					// 进行缩放倍数检查，最大只可放大到最初的4倍
					if (mode == 2
							&& scale >= (4 * minScale)
							|| (mode == 3 && scale <= minScale))
					{
						break;
					}
					// 此时进行缩放操作
					scaledRatio = (float) (mag / lastFingerDis);
					scale *= scaledRatio;
					// 进行缩放倍数检查，最大只可放大到最初的4倍
					if (scale > (4 * minScale))
						scale = 4 * minScale;
					// 最小缩放到初始比例
					else if (scale < minScale)
						scale = minScale;
					if (zoomCallback != null)
					{
						if (scale == minScale)
							zoomCallback.onResult(0, 0, 1);
						else zoomCallback.onResult(0, 0, 2);
					}
					invalidate();
					// Each move's ratio is taken against the previous move, not against the first
					// touch.
					lastFingerDis = mag;
				}
				break;
		}
		return true;
	}
	
	/**
	 * 设置图片数据
	 * **/
	public void setImageBitmap(Bitmap bitmap)
	{
		// mode is reset to 1 so the new image is refitted.
		this.bitmap = bitmap;
		mode = 1;
		// Zeroing the offsets matters because drawInitial sets only the centred axis.
		matrixDeltaX = 0;
		matrixDeltaY = 0;
		invalidate();
	}

	/**
	 * 设置图片缩放时回调事件
	 * **/
	public void setZoomCallBackListener(ResultListener<Integer> listener)
	{
		this.zoomCallback = listener;
	}
}
