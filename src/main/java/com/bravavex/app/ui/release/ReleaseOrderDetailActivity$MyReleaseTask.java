/*
 * Loads one page of user locations for the current order and passes the response, with a sequence
 * tag, to the activity's resetMapView. Each new task raises the activity's shared tag and keeps
 * its own copy. That copy tells resetMapView which request the result belongs to.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.ReleaseLocation;

import java.util.List;
import java.util.Map;

/**
 * 异步加载订单位置信息
 * 
 * 
 */
class ReleaseOrderDetailActivity$MyReleaseTask extends AsyncTask<Void, Integer, ResultVO<Map<String, List<ReleaseLocation>>>> {
	private int myTag;

	public ReleaseOrderDetailActivity$MyReleaseTask(ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
		// This runs in the constructor on the creating thread. For example, a tag of 4 becomes 5,
		// and this task keeps 5 even if a later task raises the shared tag to 6.
		activity.tag++;
		myTag = activity.tag;
	}

	@Override
	protected ResultVO<Map<String, List<ReleaseLocation>>> doInBackground(Void... params) {
		// maxValue, pageSize and searchType are read when the task runs, so changes made before
		// execution are picked up.
		return activity.getOrderServer().listUserLocations(activity.userId, activity.order.getOrderNo(), activity.cityCode, activity.maxValue, activity.pageSize, activity.searchType);
	}

	@Override
	protected void onPostExecute(ResultVO<Map<String, List<ReleaseLocation>>> jmr) {

		super.onPostExecute(jmr);
		activity.resetMapView(jmr, myTag);
	}
	final ReleaseOrderDetailActivity activity;
}
