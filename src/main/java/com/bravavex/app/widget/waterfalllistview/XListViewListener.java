/*
 * Callbacks for a user-started refresh and for a load-more request.
 */
package com.bravavex.app.widget.waterfalllistview;

/**
 * XListView 的下拉刷新、上拉加载更多回调
 */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
