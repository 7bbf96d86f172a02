/*
 * Drives the owner's exposure tracking from the scroll state: tracking pauses during touch
 * scrolling and flinging and is refreshed when scrolling stops, while per-frame scroll events are
 * ignored.
 */
package com.bravavex.app.adapter.routeline;

import com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;

class WaterfallScrollListener implements OnScrollListener {
    final EvaluateListAdapter owner;
    WaterfallScrollListener(EvaluateListAdapter owner){
        this.owner = owner;
    }
	@Override
	public void onScroll(WF_AbsListView view, int i, int j, int k) {
	}

	@Override
	public void onScrollStateChanged(WF_AbsListView view, int i) {
		switch (i) {
		case SCROLL_STATE_IDLE:
			// Idle is the only state that calls refreshExposure.
			owner.refreshExposure();
			break;

		case SCROLL_STATE_TOUCH_SCROLL:
			owner.exposureTracker.pause();
			break;

		case SCROLL_STATE_FLING:
			owner.exposureTracker.pause();
			break;

		default:
			break;
		}
	}
}
