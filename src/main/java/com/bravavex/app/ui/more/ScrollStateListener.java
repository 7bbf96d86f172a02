/*
 * Keeps the helper's scrolledX and scrolledY in step with the list by copying the XListView's
 * scroll offsets whenever scrolling comes to rest; onScroll does nothing.
 */
package com.bravavex.app.ui.more;

import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

/**
 * <滚动监听事件>
 */
class ScrollStateListener implements WaterfallScrollListener {
    final ReportPoliceHelp helper;

    ScrollStateListener(ReportPoliceHelp helper) {
        this.helper = helper;
    }

    @Override
    public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
        // 滚动停止时记录当前滚动位置
        if (scrollState == SCROLL_STATE_IDLE) {
        	// The offsets are read from helper.xListView, not from the view argument.
        	helper.scrolledX = helper.xListView.getScrollX();
        	helper.scrolledY = helper.xListView.getScrollY();
        }
    }

    @Override
    public void onScroll(WF_AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
