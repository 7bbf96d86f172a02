/*
 * Image view whose measured height follows the image's aspect ratio for the width the layout
 * offers. Sizes given through setImageWidth and setImageHeight take precedence. When either is
 * zero or negative, onMeasure uses the drawable's intrinsic size and combines that ratio with the
 * measure specs.
 */
package com.bravavex.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比缩放的图片：宽度由布局决定，高度按图片的宽高比算出
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;

	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int width) {
		this.imageWidth = width;
	}

	public void setImageHeight(int height) {
		this.imageHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = imageWidth;
		int h = imageHeight;
		Drawable d = getDrawable();
		if ((w <= 0 || h <= 0) && d != null) {
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no usable size, or with an unbounded width, there is no width to scale from, so the
		// standard ImageView measuring applies.
		if (w <= 0 || h <= 0 || widthMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.AT_MOST) {
			// AT_MOST never stretches past the image's own width: offering 1080 for a 400-wide
			// image gives 400.
			width = Math.min(width, w);
		}
		// Long arithmetic keeps the product from overflowing int. For example, width 720 for a
		// 400x300 image gives 720 * 300 / 400 = 540.
		int height = (int) ((long) width * h / w);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			// When the ratio height exceeds an AT_MOST limit, the height is capped and the width
			// shrinks to keep the ratio. For example, 720 by 540 under a 400 limit becomes 400 *
			// 400 / 300 = 533 by 400.
			if (height > maxHeight) {
				width = (int) ((long) maxHeight * w / h);
				height = maxHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
