package com.bravavex.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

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

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && getAdapter() != null && getWindowVisibility() == VISIBLE) {
			performFiltering(getText(), 0);
		}
	}
}
