/*
 * Tells the server, in the background, to close an explanatory text shown on a route line for the
 * current user and city. The count returned by the server becomes the task result. It stays null
 * when the call throws, and this class invokes no callback.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.server3.CloseRouteLineExplainServer;
import com.bravavex.app.util.LogUtil;

/**
 * 关闭线路上展示的说明文字
 *
 */
public class CloseRouteLineExplainTask extends AsyncTask<Void, Integer, Integer> {

	private Context context;
	private BaseApplication app;
	private RouteAdvert advert;

	public CloseRouteLineExplainTask(Context context, BaseApplication app, RouteAdvert advert) {
		this.context = context;
		this.app = app;
		this.advert = advert;
	}

	protected Integer explainClose(Void... params) {
		Integer count = null;
		try {
			String userId = app.getUserInfo().getUserId();

			// Falls back to city code 0 when no current city is set, so the request is still sent.
			Long cityCode = 0L;
			if (app.currentCity != null) {
				cityCode = app.currentCity.getCode();
			}
			CloseRouteLineExplainServer closeServer = new CloseRouteLineExplainServer(context);
			count = closeServer.closeRouteLine(userId, cityCode, advert.getId(), advert.getType());
		} catch (Exception e) {
			LogUtil.logError("CloseRouteLineExplainTask", "", e);
		}
		return count;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return explainClose(params);
	}
}
