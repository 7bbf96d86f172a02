/*
 * Scroll listener that IntegralDetailAdapter registers on its list view. It keeps a reference to
 * that adapter, but neither callback changes the list: the state switch has only a default branch
 * and onScroll is empty.
 */
package com.bravavex.app.adapter.feed;

import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

class IntegralScrollListener implements WaterfallScrollListener{


	final IntegralDetailAdapter adapter;

	IntegralScrollListener(
			IntegralDetailAdapter integralDetailAdapter) {
		adapter = integralDetailAdapter;
	}

	@Override
	public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
		switch (scrollState) {
			default:
				break;
		}
	}

	@Override
	public void onScroll(WF_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
