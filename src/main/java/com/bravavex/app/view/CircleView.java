/*
 * Draws one filled, anti-aliased circle whose centre, radius and colour are all set from code.
 * Each setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.bravavex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实心圆点：圆心 (cx, cy)、半径和颜色由代码设置
 */
public class CircleView extends View {

	/**
	 * Holds the colour itself; there is no separate colour field, so setmColor changes only this
	 * paint.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Centre and radius start at 0, so until setRadius is called the circle is empty.
	 */
	private float cx;

	private float cy;

	private float radius;

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setCx(float cx) {
		this.cx = cx;
		invalidate();
	}

	public void setCy(float cy) {
		this.cy = cy;
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
