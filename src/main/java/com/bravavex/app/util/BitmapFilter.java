/*
 * Produces filtered copies of bitmaps by drawing the source onto a new RGB_565 bitmap through a
 * Paint that carries a ColorMatrixColorFilter. The source bitmap is left as it was, and the copy
 * has no alpha channel.
 */
package com.bravavex.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapFilter {

	/**
	 * 灰度效果，失败时返回原图
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		try {
			int width, height;
			height = bmpOriginal.getHeight();
			width = bmpOriginal.getWidth();
			Bitmap bmpGrayscale = Bitmap
					.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 reduces each pixel's RGB to a single weighted grey value.
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bmpOriginal, 0, 0, paint);
			return bmpGrayscale;
		} catch (Exception e) {
			LogUtil.logError("FilterTools", "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError("FilterTools", "", e);
			System.gc();
		}
		return bmpOriginal;
	}

	/**
	 * 滤镜效果实现工具方法
	 */
	public static Bitmap applyColorMatrix(Bitmap bmpOriginal, float[] matrix) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(); // 建立画笔
			ColorMatrix colorMatrix = new ColorMatrix(); // 单一色彩过滤矩阵
			// ColorMatrix.set expects a 4x5 matrix of 20 floats in row-major order.
			colorMatrix.set(matrix); // 设定颜色矩阵
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
					colorMatrix); // 框架允许色彩转换
			paint.setColorFilter(colorFilter); // 在画笔增加颜色转换效果
			canvas.drawBitmap(bmpOriginal, 0, 0, paint); // 根据原始影像尺寸画上转换影像
			return bitmap;
		} catch (Exception e) {
			LogUtil.logError("FilterTools", "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError("FilterTools", "", e);
			System.gc();
		}
		// Unlike toGrayscale, a failure here returns null, so callers must check the result.
		return null;
	}
}
