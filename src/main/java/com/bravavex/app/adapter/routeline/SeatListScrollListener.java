/*
 * Ties big-image loading in a SeatListAdapter to the list's scroll state. When scrolling stops,
 * the listener asks the adapter to load images for the visible rows. A touch scroll or fling
 * pauses the adapter's big-image loader, so images load only after the list settles.
 */
package com.bravavex.app.adapter.routeline;

import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

class SeatListScrollListener implements WaterfallScrollListener {
    final SeatListAdapter seatList;

    SeatListScrollListener(SeatListAdapter mSeatList) {
        this.seatList = mSeatList;
    }

    @Override
    public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
        // Both touch scrolling and fling pause the loader. Only the idle state resumes it, through
        // loadVisibleImages.
        switch (scrollState) {
        // 当不滚动时
            case SCROLL_STATE_IDLE:
                seatList.loadVisibleImages();
                break;
        // 正在滚动
            case SCROLL_STATE_TOUCH_SCROLL:
                seatList.asyncBigImageLoader.pause();
                break;
        // 由于用户的操作，屏幕产生惯性滑动
            case SCROLL_STATE_FLING:
                seatList.asyncBigImageLoader.pause();
                break;
        }
    }

    @Override
    public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
