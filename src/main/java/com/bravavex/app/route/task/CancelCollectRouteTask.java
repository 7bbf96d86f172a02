/*
 * Asks the server-side collection service to delete a collected route for the current user off the
 * UI thread, then notifies the caller. The request goes through a CollectRouteServer created on
 * first use. Failures are logged and swallowed, so the callback gets 0, 0 and null in every case.
 */
package com.bravavex.app.route.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.CollectRouteServer;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;

public class CancelCollectRouteTask extends AsyncTask<Void, Integer, Void> {

	private Activity activity;
	private BaseApplication app;
	private CollectRouteServer collectService;
	private ResultListener<Object> callback;
	private Long routeCode;
	private int goBackType;
	private long timestamp;
	/**
	 * trafficWay and trafficType are passed unchanged to deleteCollectRoute, together with the
	 * route code and direction.
	 */
	private int trafficWay;
	private int trafficType;
	
	

	public CancelCollectRouteTask(Activity activity, BaseApplication app, Long routeCode, int goBackType,
			long timestamp,int trafficWay,int trafficType,ResultListener<Object> callback) {
		this.activity = activity;
		this.app = app;
		this.routeCode = routeCode;
		this.goBackType = goBackType;
		this.timestamp = timestamp;
		this.callback = callback;
		this.trafficWay=trafficWay;
		this.trafficType=trafficType;
	}

	protected CollectRouteServer getCollectService() {
		if (collectService == null) {
			collectService = new CollectRouteServer(activity);
		}
		return collectService;
	}

	protected Void cancelCollect(Void... params) {
		try {
			String userId = app.getUserInfo().getUserId();
			// For default users no request is sent, yet onPostExecute still fires the callback as
			// if the delete had completed.
			if (!CommonUtil.isDefaultUser(app.getUserInfo())) {
				getCollectService().deleteCollectRoute(userId,app.currentCity.getCode(),routeCode,
						goBackType,trafficWay,trafficType);
			}
		} catch (Exception e) {
			LogUtil.logError("CancelCollectRouteTask", "", e);
		}
		return null;
	}

	protected void onResultReceived(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(0, 0, null);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return cancelCollect(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResultReceived(result);
	}
}
