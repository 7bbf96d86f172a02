/*
 * Scroll callbacks for WF_AbsListView that mirror AbsListView.OnScrollListener but pass the list
 * as WF_AbsListView. The state constants carry the platform's values.
 */
package com.bravavex.app.widget.waterfalllistview.internal;

/**
 * 瀑布流列表滚动监听，状态值同 AbsListView.OnScrollListener：0 停止，1 触摸滚动，2 惯性滑动
 */
public interface OnScrollListener {

	int SCROLL_STATE_IDLE = 0;
	int SCROLL_STATE_TOUCH_SCROLL = 1;
	int SCROLL_STATE_FLING = 2;

	void onScrollStateChanged(WF_AbsListView view, int scrollState);

	void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
