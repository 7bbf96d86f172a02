/*
 * Row-button callbacks; positions exclude the list's header views.
 */
package com.bravavex.app.widget.swipelistview;

import com.bravavex.app.listener.BackListener;

/**
 * DelSlideListView 列表项滑出的按钮：删除和收藏
 */
public interface OnDeleteListener {

	/**
	 * 该项能否滑出删除按钮
	 */
	boolean isCandelete(int position);

	/**
	 * Called when the open row's exposed button is tapped.
	 */
	void onDelete(int position);

	/**
	 * 收藏该项，结果通过 backListener 返回
	 */
	void onCollect(int position, BackListener<Integer> backListener);
}
