/*
 * Removes a bus route from the local collection and the line search history off the UI thread,
 * then notifies a listener. doInBackground first deletes the row through a LineCollectDAO created
 * on first use. It then removes the matching history entry through SearchRouteHisService and drops
 * the cached history item in DataCacheUtil. Any exception in these steps is logged and swallowed,
 * so onPostExecute reports completion with 0, 0 and null whether or not the removals succeeded.
 */
package com.bravavex.app.route.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 取消收藏，取消线路查询历史
 *
 */
public class CancelCollectRouteAndHisTask extends AsyncTask<Void, Integer, Void> {

	private Activity activity;
	private BaseApplication app;
	private LineCollectDAO collectService;
	private ResultListener<Object> callback;
	/**
	 * routeCode, goBackType and timestamp together identify the entry, and the same values go to
	 * both the DAO delete and the cache removal so the two stores drop the same item.
	 */
	private Long routeCode;
	private int goBackType;
	private long timestamp;
	private SearchRouteHisService lineSearchHisService;

	public CancelCollectRouteAndHisTask(Activity activity,
										BaseApplication app, Long routeCode, int goBackType, long timestamp,
										ResultListener<Object> callback) {
		this.activity = activity;
		this.app = app;
		this.routeCode = routeCode;
		this.goBackType = goBackType;
		this.timestamp = timestamp;
		this.callback = callback;
		this.lineSearchHisService = new SearchRouteHisService(activity, app);
	}

	protected LineCollectDAO getCollectService() {
		if (collectService == null) {
			collectService = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
		}
		return collectService;
	}

	protected Void cancelCollectAndSaveHis(Void... params) {
		try {
			String userId = app.getUserInfo().getUserId();
			// Default users are keyed by a fixed constant id instead of their own user id, the
			// same key SaveLineSearchHisAndNotifyTask saves with, so the delete finds those rows.
			String appUserId = CommonUtil.isDefaultUser(app.getUserInfo()) ? "0000000000000000000000000000000" : userId;
			getCollectService().deleteRoute(appUserId, app.currentCity.getCode(), routeCode, goBackType, timestamp);

			LineSearchHis lineSearchHis = new LineSearchHis();
			lineSearchHis.setRouteCode(routeCode);
			lineSearchHis.setGoBackType(goBackType);
			LogUtil.logErrorSimple("CancelCollectRouteTask", "<<<<<<<<<<<<<<<<<<<<<@@@999 " + routeCode + "  " + goBackType);
			lineSearchHisService.removeLineHis(lineSearchHis);

			// The bus travel way code is passed, so only the bus history item with this route,
			// direction and timestamp is removed from the cache.
			DataCacheUtil.removeLineSearchHisItem(app, routeCode, goBackType, TravelWay.BUS.getCode(), timestamp);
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
		return cancelCollectAndSaveHis(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResultReceived(result);
	}
}
