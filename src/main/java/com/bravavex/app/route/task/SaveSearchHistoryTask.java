/*
 * Sends one collected-route record to the server in the background and yields the server's Boolean
 * answer as the task result. Users that CommonUtil flags as default are sent under a fixed
 * placeholder id instead of their own, so the update still goes out for them. The service client
 * is created on first use by getHistoryService.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.CollectRouteServer;
import com.bravavex.app.util.CommonUtil;

/**
 * [更新收藏线路]任务
 */
public class SaveSearchHistoryTask extends AsyncTask<Void, Object, Boolean> {

	Context context;
	BaseApplication app;
	LineSearchHis history;
	ResultListener<Boolean> callback;

	private CollectRouteServer historyService;

	public SaveSearchHistoryTask(Context context, BaseApplication app, LineSearchHis history, ResultListener<Boolean> callback) {
		super();
		this.context = context;
		this.app = app;
		this.history = history;
		this.callback = callback;
	}

	protected CollectRouteServer getHistoryService() {
		if (historyService == null) {
			historyService = new CollectRouteServer(context);
		}
		return historyService;
	}

	protected Boolean saveHistory(Void... params) {
		Boolean ret = false;
		String userId = app.getUserInfo().getUserId();
		// Only default users get the placeholder id; signed-in users send their real id.
		if (CommonUtil.isDefaultUser(app.getUserInfo()))
			userId = "0000000000000000000000000000000";
		// The Boolean from the server becomes the task result unchanged.
		ret = getHistoryService().updateCollectRoute(userId, history);

		return ret;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return saveHistory(params);
	}
}
