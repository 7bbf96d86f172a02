/*
 * Fetches the important operational notice for the current user and city from NotifyServer in the
 * background and passes it to the listener on the UI thread. The user id is captured when the task
 * is built, while the city code is read only when the background work starts. A missing notice or
 * any exception yields null, and the listener receives that null with codes 0, 0.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.NotifyServer;
import com.bravavex.app.util.LogUtil;

/**
 * 运营通告线路相关的重要事件
 */
public class GetNotifyInfoTask extends AsyncTask<Void, Integer, NotifyInfo> {

	private Context context;
	private BaseApplication app;
	private ResultListener<NotifyInfo> callback;
	private String userId;
	/**
	 * Holds the current city code read in loadNotifyInfo and sent as the second request argument;
	 * it keeps its default 0 when no city is set.
	 */
	private long routeCode;

	public GetNotifyInfoTask(Context context, BaseApplication app, ResultListener<NotifyInfo> callback) {
		LogUtil.logErrorSimple("GetNotifyInfoTask", "******* ");
		this.context = context;
		this.app = app;
		this.callback = callback;
		userId = app.getUserInfo().getUserId();
	}

	protected NotifyInfo loadNotifyInfo(Void... params) {
		NotifyInfo info = null;
		try {
			if (app.currentCity != null) {
				routeCode = app.currentCity.getCode();
			}
			LogUtil.logErrorSimple("GetNotifyInfoTask", "<<<<<<<<  获取网络信息用户信息    " + userId + " 城市码 :  " + routeCode);
			NotifyServer server = new NotifyServer(context);
			info = server.getImportantNotify(userId, routeCode);
			if (info == null) {
				LogUtil.logErrorSimple("GetNotifyInfoTask", "notify == null");
			}
		} catch (Exception e) {
			LogUtil.logError("GetNotifyInfoTask", "", e);
			info = null;
		}
		return info;
	}

	protected void onResultReceived(NotifyInfo result) {
		super.onPostExecute(result);
		LogUtil.logErrorSimple("GetNotifyInfoTask", "  <<<<<<<<<  返回数据 >> ");

		if (callback != null) {
			callback.onResult(0, 0, result);
		} else {
			LogUtil.logErrorSimple("GetNotifyInfoTask", "<<<< callback == null");
		}
	}

	@Override
	protected NotifyInfo doInBackground(Void... params) {
		return loadNotifyInfo(params);
	}

	@Override
	protected void onPostExecute(NotifyInfo result) {
		onResultReceived(result);
	}
}
