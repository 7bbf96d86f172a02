/*
 * AutoCompleteTextView that filters on any input, even empty, and starts filtering when it gains
 * focus, so the full candidate list can drop down at once. With a SoftInputListener bound,
 * pressing back while the keyboard shows and the list is open also dismisses the list.
 */
package com.bravavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.bravavex.app.listener.SoftInputListener;

/**
 * 输入为空时也显示全部候选项的输入框：获得焦点即弹出下拉列表
 */
public class AllAutoCompleteTextView extends AutoCompleteTextView {

	public AllAutoCompleteTextView(Context context) {
		super(context);
	}

	public AllAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private SoftInputListener softInputListener;

	/**
	 * 绑定页面的软键盘状态
	 */
	public void bindSoftInputListener(Activity activity, SoftInputListener listener) {
		// Only the listener is kept; the activity argument is not stored.
		this.softInputListener = listener;
	}

	/**
	 * 键盘弹出时按返回键：收起键盘的同时关闭下拉列表
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && softInputListener != null
				&& softInputListener.getSoftInputStatus() == com.bravavex.app.result.Visibility.SHOW && isPopupShowing()) {
			dismissDropDown();
		}
		// The key is still passed on, so back keeps its normal effect as well.
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean enoughToFilter() {
		// Returning true means every text change, including deleting down to empty, refreshes the
		// list.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Filtering needs an adapter and a visible window; performFiltering is given keyCode 0,
		// meaning no key.
		if (focused && getAdapter() != null && getWindowVisibility() == VISIBLE) {
			performFiltering(getText(), 0);
		}
	}
}
