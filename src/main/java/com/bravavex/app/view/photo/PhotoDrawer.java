/*
 * Records freehand strokes or straight lines drawn on the view and renders them over the photo.
 * Finished shapes are kept in a list up to lastShapeIndex, while the shape being drawn lives in
 * currentShape. A new touch-down drops any entries past that index before drawing starts. Shapes
 * are stored in view coordinates and painted into an offscreen bitmap that includes the blank
 * margins. That bitmap is either copied onto the screen canvas or scaled onto a copy of the source
 * image.
 */
package com.bravavex.app.view.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.bravavex.app.domain.photo.ImageViewInfo;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;

/**
 * 图片绘制
 */
public class PhotoDrawer{
	
	/**
	 * TAG
	 */
	private String tag = "PrettifyViewDraw";
	
	/**
	 * Entries past lastShapeIndex are not drawn and are removed on the next touch-down.
	 */
	private ArrayList<DrawTool> shapes = new ArrayList<DrawTool>();// 存储所有的绘图
	
	public Bitmap sourceBitmap;
	public ImageViewInfo viewInfo;
	
	private int shapeType = 0;// 绘图类型
	private DrawTool currentShape = null;// 需要绘制的实体
	private int paintColor = 0xffba55d3;// 画笔默认颜色
	private int strokeWidth = 3;// 默认笔画宽度
	/**
	 * Starts at -1 for an empty list. Each committed shape increases it by one.
	 */
	private int lastShapeIndex = -1;// 最后一个有效绘图在队列中的位置（relative
										// to shapes ArrayList）
	
	public int drawWidth,drawHeight;//绘图需要的 绘制尺寸区域
	public int offsetX,offsetY;//绘图需要的 偏移量
	
	public PhotoDrawer(Bitmap bitmap, ImageViewInfo viewInfo) {
		this.sourceBitmap = bitmap;
		this.viewInfo = viewInfo;
		this.drawWidth  = viewInfo.imgDrawW;
		this.drawHeight = viewInfo.imgDrawH;
		// Half the blank margins is where the image starts in the view, which matches the offset
		// PhotoCropper uses.
		this.offsetX = viewInfo.blankW / 2;
		this.offsetY = viewInfo.blankH / 2;
	}

	/**
	 * 判断 绘制 什么图形
	 */
	private void createShape(float x, float y) {
		// Type 0 creates a freehand path and type 6 a straight line. Any other value leaves
		// currentShape unchanged.
		switch (shapeType) {
		case 0:
			currentShape = new DrawPath(x, y, this.strokeWidth, this.paintColor);
			break;
		case 6:
			currentShape = new DrawLine(x, y, this.strokeWidth, this.paintColor);
			break;
		}
	}

	/**
	 * 当 再次绘图
	 */
	private void removeUndone() {
		// Removing from the end down to lastShapeIndex + 1 makes the size equal lastShapeIndex +
		// 1. The add on touch-up then lands exactly at the incremented index.
		for (int i = shapes.size() - 1; i > lastShapeIndex; i--) {
			shapes.remove(i);
		}
	}

	//=----------------------------------绘制-----------------------------------------
	// -------------------------------生成一张合成图片--------------------------------
	public Bitmap renderToBitmap() {
		Bitmap bmpCopy;
		try {
			// A mutable ARGB_8888 copy is made so the source bitmap itself is never drawn on.
			bmpCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);//拷贝一张可绘制的图片
			Canvas canvas = new Canvas(bmpCopy);
			//创建一个原始显示图片大小的图片
			Bitmap bitmap = Bitmap.createBitmap(drawWidth + offsetX,drawHeight + offsetY, Bitmap.Config.ARGB_4444); 
			// The offscreen bitmap spans from the view origin to the image's far edge, so shape
			// coordinates in view space fit without shifting.
			Canvas canvasBitmap = new Canvas(bitmap);
			//清屏
			canvasBitmap.drawColor(Color.TRANSPARENT);
			//绘制线条
			for (int i = 0; i <= lastShapeIndex; i++)
				shapes.get(i).draw(canvasBitmap);// 绘制队列中已经绘制过的绘图
			if (currentShape != null)
				currentShape.draw(canvasBitmap);//绘制最新的绘图
				
			//绘制完成的大小和原始图片大小不同需要 缩放处理
			float scale = (float) viewInfo.imgSourceW / (float)viewInfo.imgDrawW;
			// The view offset is removed first and then scaled by source width over drawn width.
			// Example: scale 4 maps view x = offsetX + 100 to source x = 400. The same scale is
			// used for both axes.
			Matrix matrix = new Matrix();
			//处理 偏移量
			matrix.postTranslate(-offsetX, -offsetY);
			//根据 原始图片处理绘制
			matrix.postScale(scale, scale);
			//开始绘制线条
			canvas.drawBitmap(bitmap, matrix, null);
			
			// Null is returned after any failure, as in drawOnCanvas.
			return bmpCopy;
		} catch(Exception e){
			LogUtil.logError(tag, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(tag, "", e);
			System.gc();
		}
		return null;
	}

	//------------------------画笔宽度--------------------
	// 画笔宽度大小
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	//----------------画笔颜色 ----------------
	public void setPaintColor(int color) {
		paintColor = color;
	}

	/**
	 * 线条模板绘制
	 */
	//-------------------在界面上绘制-------------------
	public void drawOnCanvas(Canvas canvas) {
		
		try {
			// A new offscreen bitmap is created on every call and shapes are redrawn into it from
			// scratch.
			Bitmap bitmap = Bitmap.createBitmap(drawWidth + offsetX, drawHeight + offsetY, Bitmap.Config.ARGB_4444); 
			Canvas canvasBitmap = new Canvas(bitmap);
			
			canvasBitmap.drawColor(Color.TRANSPARENT);
			for (int i = 0; i <= lastShapeIndex; i++)
				shapes.get(i).draw(canvasBitmap);// 绘制队列中已经绘制过的绘图
			if (currentShape != null)
				currentShape.draw(canvasBitmap);//绘制最新的绘图
			
			// Source and destination are the same rectangle, so only the image area is copied 1:1,
			// and strokes that go into the margins are clipped.
			Rect src = new Rect();
			Rect dst = new Rect();
			src.left = offsetX;
			src.top = offsetY;
			src.right = offsetX + drawWidth;
			src.bottom = offsetY + drawHeight;
			
			dst.left = offsetX;
			dst.top = offsetY;
			dst.right = offsetX + drawWidth;
			dst.bottom = offsetY + drawHeight;
			
			canvas.drawBitmap(bitmap, src, dst, null);
		} catch(Exception e){
			LogUtil.logError(tag, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(tag, "", e);
			System.gc();
		}
	}


	//-------------事件----------
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();

		// ACTION_CANCEL returns false and leaves currentShape as it is. Every other action is
		// reported as handled.
		if (action != MotionEvent.ACTION_CANCEL) {//有效动作
			handled = true;
			float mx = event.getX();
			float my = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The shape is created before the trim so a press starts a new shape even after
				// undone entries.
				createShape(mx, my);
				removeUndone();
				break;
			case MotionEvent.ACTION_UP:
				if (currentShape != null) {
					currentShape.onTouch(mx, my);
					// The final touch point is added before the shape is committed, and
					// currentShape is cleared so it is not drawn twice.
					shapes.add(currentShape);
					lastShapeIndex++;
					currentShape = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentShape != null) {
					currentShape.onTouch(mx, my);
				}
				break;
			}
		}
		return handled;
	}

	// ---------------------画笔默认 宽度--------------------
	public int getStrokeWidth() {
		return strokeWidth;
	}

	// 清屏
	public void clearDrawLine() {
		// Resets the list, the index, the current shape and the shape type to the empty freehand
		// state.
		lastShapeIndex = -1;
		shapes.clear();
		currentShape = null;
		shapeType = 0;
	}

}
