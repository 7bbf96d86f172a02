/*
 * A ViewPager whose finger paging can be switched off. While the flag is false, both touch
 * handling and interception return false, so swipes go elsewhere and pages change only through
 * setCurrentItem.
 */
package com.bravavex.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手指滑动翻页的 ViewPager（翻页只由代码 setCurrentItem 完成）
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so the pager acts like a plain ViewPager until setScrollble(false) is called.
	 */
	private boolean scrollable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Short-circuit evaluation means the ViewPager never sees the event while paging is
		// disabled, so no drag can begin.
		return scrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}
}
