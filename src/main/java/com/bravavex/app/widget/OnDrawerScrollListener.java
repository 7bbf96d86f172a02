/*
 * Callbacks marking the start and the end of a drawer drag.
 */
package com.bravavex.app.widget;

/**
 * MultiDirectionSlidingDrawer 的拖动开始、结束监听
 */
public interface OnDrawerScrollListener {

	void onScrollStarted();

	void onScrollEnded();
}
