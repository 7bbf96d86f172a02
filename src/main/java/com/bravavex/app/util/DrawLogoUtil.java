/*
 * Stamps a watermark onto a copy of a bitmap: an optional logo in the bottom-left corner and, to
 * its right, two lines of white 10-pixel sans-serif text. The upper line holds weather and
 * temperature, and the lower one a fixed site label that gains "@dateTime" when a time is given.
 * drawLogo records the background and logo sizes in static fields, then hands a mutable copy's
 * canvas to drawLogoText, which reads those fields to place everything. An exception or
 * OutOfMemoryError while drawing returns the original background instead.
 */
package com.bravavex.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class DrawLogoUtil {
	
	/**
	 * Written by drawLogo before drawLogoText reads them; being static, they are shared by every
	 * call.
	 */
	private static int bitmapWidth = 0;
	private static int bitmapHeight = 0;
	private static int logoWidth = 0;
	private static int logoHeight = 0;
	private static int logoMargin = 10; //留白边距

	/**
	 * 
	 * 绘制水印，失败时返回原图
	 * 
	 * @param background
	 * @param logoBitmap
	 * @param dateTime
	 * @param weatherText
	 * @param temperature
	 */
	public static Bitmap drawLogo(Bitmap background, Bitmap logoBitmap, String dateTime, 
			String weatherText, String temperature) {
		Bitmap bitmap = null;
		if (background == null) {
			return bitmap;
		}
		try {
			bitmapWidth = background.getWidth();
			bitmapHeight = background.getHeight();
			
			if (logoBitmap != null) {
				logoWidth = logoBitmap.getWidth();
				logoHeight = logoBitmap.getHeight();
			} else {
				logoWidth = 0;
				logoHeight = 0;
			}
			// Canvas needs a mutable bitmap, and drawing on the copy leaves the caller's
			// background untouched.
			bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bitmap);
			//绘制Logo
			drawLogoText(canvas, logoBitmap, dateTime, weatherText, temperature);
			
		} catch (Exception e) {
			// Frees the partial copy before falling back to the original.
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
			bitmap = background;
			LogUtil.logError("DrawLogoUtil", "", e);
		} catch (OutOfMemoryError e) {
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
			bitmap = background;
			LogUtil.logError("DrawLogoUtil", "", e);
		} finally {
			System.gc();
		}
		return bitmap;
	}
	/**
	 * 绘制logo
	 * @param canvas
	 * @param logoBitmap
	 * @param dateTime
	 * @param weatherText
	 * @param temperature
	 */
	private static void drawLogoText(Canvas canvas, Bitmap logoBitmap, String dateTime, 
			String weatherText, String temperature) {
		if(StringUtils.isBlank(temperature)) temperature = "";
		if(StringUtils.isBlank(weatherText)) weatherText = "";
		if(StringUtils.isBlank(dateTime)) dateTime = "";
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //消除锯齿的画笔
		Matrix matrix = new Matrix();
		if (logoBitmap != null) {
			try {
				Bitmap sourceLogo = logoBitmap;
				// With full size and an identity matrix, createBitmap may return the source
				// itself, which is why only a distinct result is recycled below.
				logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoWidth, logoHeight, matrix, true);
				// With height 600 and a 40-pixel logo, the top edge sits at 550, leaving 10 pixels
				// below.
				canvas.drawBitmap(logoBitmap, logoMargin, bitmapHeight-logoHeight-logoMargin, paint);
				if (logoBitmap != null && logoBitmap != sourceLogo && logoBitmap.isRecycled() == false) {
					logoBitmap.recycle();
				}
			} catch (Exception e) {
				LogUtil.logError("DrawLogoUtil", "", e);
			} catch (OutOfMemoryError e) {
				LogUtil.logError("DrawLogoUtil", "", e);
				System.gc();
			}
		}
		
		Rect textBounds = new Rect();

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //消除锯齿的画笔
		textPaint.setAntiAlias(true);// 去除锯齿
		textPaint.setFilterBitmap(true);// 对位图进行滤波处理
		LogUtil.logErrorSimple("DrawLogoUtil", "###### 绘制Logo: "+dateTime+"  "+weatherText+"  "+temperature);
		//绘制天气和气温
		String datetemp = weatherText + " " + temperature;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10);
		textPaint.getTextBounds(datetemp, 0, datetemp.length(), textBounds);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		// Text starts 5 pixels right of the logo; this baseline is 22 pixels from the bottom and
		// the site label's is 10, so the lines sit 12 pixels apart.
		canvas.drawText(datetemp, logoMargin+logoWidth+5, bitmapHeight-22, textPaint);
		
		//绘制url
		String url = "citytrip.example";
		if(!StringUtils.isBlank(dateTime)){
			url = "citytrip.example  @" + dateTime;
		}
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10);
		textPaint.getTextBounds(url, 0, url.length(), textBounds);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		canvas.drawText(url, logoMargin+logoWidth+5, bitmapHeight-logoMargin, textPaint);
		
	}
	
}
