/*
 * Straight-line drawing tool. The start stays fixed at the touch-down point, each later touch
 * moves the end, and draw strokes the segment with round caps at the given width and colour.
 */
package com.bravavex.app.view.photo;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 直线：从按下点到最近一个触摸点
 */
public class DrawLine extends DrawTool
{
	private final float startX;

	private final float startY;

	private float endX;

	private float endY;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	DrawLine(float x, float y, int strokeWidth, int color)
	{
		super(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// Start and end begin equal, so before any move the segment has zero length.
		startX = endX = x;
		startY = endY = y;
	}

	@Override
	public void onTouch(float x, float y)
	{
		endX = x;
		endY = y;
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawLine(startX, startY, endX, endY, paint);
	}
}
