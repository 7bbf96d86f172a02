/*
 * Loads the next page of items into the activity's container when a refresh fires.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.view.base.OnRefreshListener;

class ReleaseOrderDetailActivity$34 implements OnRefreshListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$34(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	@Override
	public void onRefresh() {
		activity.mPageModel.setIndex(activity.mPageModel.getIndex() + 1);
		// The offset is computed after the increment, so index 1 with a view count of 10 becomes
		// index 2 and loads 10 items starting at 20.
		activity.AddItemToContainer(activity.mPageModel.getIndex() * activity.mPageModel.getView_Count(), activity.mPageModel.getView_Count());
	}
	
}
