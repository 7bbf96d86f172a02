/*
 * Sends a new route to the server on a background thread and reports it on the UI thread.
 * saveRoute posts the route with the current user id through RouteBaseDataServer and returns the
 * same route object when no exception occurs. Any exception is logged and yields null.
 * notifyResult passes that value to the callback with both codes set to 0, so callers tell success
 * from failure only by whether the route is null.
 */
package com.bravavex.app.route.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.RouteBaseDataServer;
import com.bravavex.app.util.LogUtil;

/**
 * [保存新路线]任务
 */
public class SaveRouteTask extends AsyncTask<Void, Object, RouteDetail> {

	private Activity activity;
	private RouteDetail route;
	private BaseApplication app;
	private ResultListener<RouteDetail> callback;

	public SaveRouteTask(Activity activity, BaseApplication app, RouteDetail route, ResultListener<RouteDetail> callback) {
		super();
		this.activity = activity;
		this.app = app;
		this.callback = callback;
		this.route = route;
	}

	protected RouteDetail saveRoute(Void... params) {
		RouteDetail retRoute = null;

		try {
			String userId = app.getUserInfo().getUserId();

			if (route.getDataType() == 1) {

			}

			LogUtil.logInfo("SaveRouteNewLineTask", "保存不存在的路线：" + route.getCityCode() + "  " + route.getTrafficWay() + "  " + route.getName() + "  baidu");
			// The third argument is a fixed source tag that goes with every route sent from here.
			new RouteBaseDataServer(activity).addRoute(userId, route, "baidu");
			// Set only after addRoute returns without throwing, so a failed upload leaves retRoute
			// null.
			retRoute = route;
		} catch (Exception e) {
			LogUtil.logError("SaveRouteNewLineTask", "", e);
		}
		return retRoute;
	}

	protected void notifyResult(RouteDetail rd) {
		super.onPostExecute(rd);
		if (callback != null)
			callback.onResult(0, 0, rd);
	}

	@Override
	protected RouteDetail doInBackground(Void... params) {
		return saveRoute(params);
	}

	@Override
	protected void onPostExecute(RouteDetail rd) {
		notifyResult(rd);
	}
}
