/*
 * Saves a line search entry as a collected route through the server-side CollectRouteServer in the
 * background. The Boolean returned by saveCollectRoute becomes the task result. onPostExecute only
 * calls through to the base AsyncTask method, and the stored callback is not invoked.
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
 * 保存到收藏表
 *
 */
public class SaveLineSearchHisTask extends AsyncTask<Void, Integer, Boolean> {

	Context context;
	BaseApplication app;
	LineSearchHis lineSearchHis;
	ResultListener<Boolean> callback;
	private CollectRouteServer collectService;

	public SaveLineSearchHisTask(Context context, BaseApplication app,
			LineSearchHis lineSearchHis, ResultListener<Boolean> callback) {
		this.context = context;
		this.app = app;
		this.lineSearchHis = lineSearchHis;
		this.callback = callback;
	}

	protected CollectRouteServer getCollectService() {
		if (collectService == null) {
			collectService = new CollectRouteServer(context);
		}
		return collectService;
	}

	protected Boolean saveLineSearchHis(Void... params) {
		String userId = app.getUserInfo().getUserId();
		// Default users are sent under a fixed constant id rather than their own user id; unlike
		// in CancelCollectRouteTask, the request is still made for them.
		if (CommonUtil.isDefaultUser(app.getUserInfo())) {
			userId = "0000000000000000000000000000000";
		}
		return getCollectService().saveCollectRoute(userId,lineSearchHis);
	}

	protected void onResultReceived(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return saveLineSearchHis(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResultReceived(result);
	}
}
