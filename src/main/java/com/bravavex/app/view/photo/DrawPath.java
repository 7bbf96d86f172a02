/*
 * Freehand drawing tool. The path starts at the touch-down point, each onTouch adds a straight
 * segment to the new point, and draw strokes the whole path with round joins and caps.
 */
package com.bravavex.app.view.photo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 手绘线：从按下点开始，依次连到每个触摸点
 */
public class DrawPath extends DrawTool
{
	private final Path path = new Path();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	DrawPath(float x, float y, int strokeWidth, int color)
	{
		super(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		path.moveTo(x, y);
	}

	@Override
	public void onTouch(float x, float y)
	{
		// Points are joined by straight segments, so fast strokes with few samples show corners.
		path.lineTo(x, y);
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawPath(path, paint);
	}
}
