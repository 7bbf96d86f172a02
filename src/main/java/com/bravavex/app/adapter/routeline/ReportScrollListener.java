/*
 * Drives image loading from the list's scroll state. While the user drags or flings, the adapter's
 * big-image loader is paused. Once scrolling stops, the adapter sets the loader's visible range
 * and resumes it. Changes in scroll position alone do nothing.
 */
package com.bravavex.app.adapter.routeline;

import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

class ReportScrollListener implements WaterfallScrollListener {
	final ReportListAdapter adapter;
	
	ReportScrollListener(final ReportListAdapter outer) {
		this.adapter = outer;
	}

	@Override
	public void onScroll(WF_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
		// 停止滚动时加载可见图片，滚动中暂停加载
		switch(scrollState){
	        case SCROLL_STATE_IDLE:
	        {
	        	adapter.loadVisibleImages();
	            break;
	        }
	        case SCROLL_STATE_TOUCH_SCROLL:
	        {
	        	adapter.asyncBigImageLoader.pause();
	            break;
	        }
	        case SCROLL_STATE_FLING:
	        {
	        	adapter.asyncBigImageLoader.pause();
	            break;
	        }
	        default:
	            break;
	    }
	}
}
