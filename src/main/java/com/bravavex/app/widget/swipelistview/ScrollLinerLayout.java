/*
 * A LinearLayout that scrolls its own content horizontally with a Scroller. animateScrollTo starts
 * the scroll, computeScroll applies each step while drawing, and stopScroll aborts it. A flag can
 * suppress the pressed state.
 */
package com.bravavex.app.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLinerLayout extends LinearLayout {
	private Scroller scroller;
	private boolean singleTapUp = true; // 是否点击状态下获得焦点

	public ScrollLinerLayout(Context context, AttributeSet atts) {
		super(context, atts);
		initScroller(context);
	}

	private void initScroller(Context context) {
		scroller = new Scroller(context);
	}

	/**
	 * 停止滑动动画
	 */
	public void stopScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	/**
	 * 滑动到toX
	 */
	public void animateScrollTo(int toX) {
		// The scroll starts at toX with zero distance, so the content moves to toX on the next
		// computeScroll, and getToX then reports toX.
		scroller.startScroll(toX, 0, 0, 0, 50);
		invalidate();

	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int scrollX = scroller.getCurrX();
			scrollTo(scrollX, 0);
			// Keeps requesting frames until computeScrollOffset reports the scroll finished.
			postInvalidate();
		}
	}

	public int getToX() {
		return scroller.getCurrX();
	}

	@Override
	public void setPressed(boolean pressed) {
		// When singleTapUp is false, every call passes false, so the layout never shows as
		// pressed.
		if (singleTapUp) {
			super.setPressed(pressed);
		} else {
			super.setPressed(singleTapUp);
		}
	}

	public void setSingleTapUp(boolean singleTapUp) {
		this.singleTapUp = singleTapUp;
	}

}
