/*
 * ImageView that clips its drawing to the largest circle centred in the view, so images appear
 * round.
 */
package com.bravavex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片只在视图内切的圆中显示
 */
public class CircularImage extends ImageView {

	private final Path clipPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is 0, so the image is drawn without clipping.
		if (width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		// Example: a 100×80 view gives a circle centred at (50, 40) with radius 40.
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restoreToCount confine the clip to this draw call.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
