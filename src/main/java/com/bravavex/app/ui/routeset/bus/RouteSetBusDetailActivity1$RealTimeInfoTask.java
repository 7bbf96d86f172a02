/*
 * Fetches the latest real-time detail for one route off the UI thread. The result goes to the
 * activity's setRealTimeInfo on the UI thread, unless the activity's isDestroy flag is already
 * set.
 */
package com.bravavex.app.ui.routeset.bus;

import android.os.AsyncTask;

import com.bravavex.app.domain.route.realtime.RealTimeDetail;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.LogUtil;

/**
 * 读取实时信息
 */
class RouteSetBusDetailActivity1$RealTimeInfoTask extends AsyncTask<Void, Integer, RealTimeDetail>{
	public RouteSetBusDetailActivity1$RealTimeInfoTask(RouteSetBusDetailActivity1 activity1,RouteDetail routeDetail1){
		activity=activity1;
		routeDetail = routeDetail1;
	}
	final RouteSetBusDetailActivity1 activity;
	private RouteDetail routeDetail;

	@Override
	protected RealTimeDetail doInBackground(Void... params) {
		RealTimeDetail result = null;
		try {
			String userId = activity.baseApplication.getCurrentUser().getUserId();
			Long routeCode = routeDetail.getCode();
			int goBack = routeDetail.getGoBackType();
			// Passes the current user id, the fixed argument 2, the activity's city code, the
			// route code and its go/back type. Any failure on the way, including a missing current
			// user, makes the result null.
			result = activity.getRealTimeServer().getLastRealTime(userId, 2,activity.cityCode,routeCode, goBack);
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusDetailActivity1", "", e);
			result = null;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(RealTimeDetail result) {
		super.onPostExecute(result);
		try {
			// setRealTimeInfo also receives null when the fetch failed.
			if(!activity.isDestroy){
				activity.setRealTimeInfo(result);
			}
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusDetailActivity1", "", e);
		}
	}
}
