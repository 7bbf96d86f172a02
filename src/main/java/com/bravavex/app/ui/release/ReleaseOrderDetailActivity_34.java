package com.bravavex.app.ui.release;

import com.bravavex.app.view.base.OnRefreshListener;

class ReleaseOrderDetailActivity_34 implements OnRefreshListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity_34(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	@Override
	public void onRefresh() {
		activity.mPageModel.setIndex(activity.mPageModel.getIndex() + 1);
		activity.AddItemToContainer(activity.mPageModel.getIndex() * activity.mPageModel.getView_Count(), activity.mPageModel.getView_Count());
	}
	
}
