/*
 * Stand-in for the GifView widget library (com.ant.liao.GifView), which no registry serves.
 * Written from the app's callers: only the members that the app uses. It shows the image resource
 * it is given as a still picture (the first frame of a GIF), at the size given by setShowDimension.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	private GifImageType imageType = GifImageType.COVER;
	private int showWidth;
	private int showHeight;

	public GifView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	/** How the image shows while it loads; a still picture is shown whole at once either way. */
	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	/** Shows the image at this size in pixels. */
	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showWidth > 0) setMeasuredDimension(showWidth, showHeight);
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public enum GifImageType {
		/** Wait until the image is decoded, then show it. */
		WAIT_FINISH,
		/** Show the image as it is decoded. */
		SYNC_DECODER,
		/** Show the first frame first. */
		COVER
	}
}
