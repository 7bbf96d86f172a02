/*
 * Callback for a tap while no swipe row is open.
 */
package com.bravavex.app.widget.swipelistview;

/**
 * DelSlideListView 上的单击（未滑出删除按钮时）
 */
public interface OnSingleTapUpListener {

	void onSingleTapUp();
}
