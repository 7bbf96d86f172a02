/*
 * Ties list scrolling to big-image loading for a PostListAdapter. A touch scroll or a fling pauses
 * the adapter's big image loader, and returning to idle recomputes the visible range and resumes
 * it. onScroll is empty, so position changes alone trigger nothing.
 */
package com.bravavex.app.adapter;

import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

class PostListScrollListener implements WaterfallScrollListener {

    final PostListAdapter adapter;

    PostListScrollListener(PostListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                adapter.loadVisibleImages();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                adapter.bigImageLoader.pause();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
