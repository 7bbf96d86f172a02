/*
 * Queries the entrances and exits of one metro station from a supplied MetroDataSource in the
 * background and delivers the list to the listener on the UI thread with codes 1, 1. Any exception
 * during the query is logged, and the listener then receives null instead of a list.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/*
 * 加载地铁线路指定站点的出入口列表
 */
public class LoadMetroExitListTask extends AsyncTask<Void, Integer, List<MetroExit>> {

	private Context context;
	private BaseApplication app;
	private MetroDataSource service;
	private ResultListener<List<MetroExit>> callback;
	/**
	 * Passed unchanged to queryExits; a null service makes that call throw, and the listener then
	 * gets null.
	 */
	private String stationId;

	public LoadMetroExitListTask(Context context, BaseApplication app, String stationId,
								 MetroDataSource service, ResultListener<List<MetroExit>> callback) {
		this.context = context;
		this.app = app;
		this.stationId = stationId;
		this.service = service;
		this.callback = callback;
	}

	protected List<MetroExit> loadExitList(Void... params) {
		List<MetroExit> exits = null;
		try {
			exits = service.queryExits(stationId);
		} catch (Exception e) {
			exits = null;
			LogUtil.logError("LoadRouteBaseStationListTask", "", e);
		}
		return exits;
	}

	protected void onResultReceived(List<MetroExit> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(1, 1, result);
		}
	}

	@Override
	protected List<MetroExit> doInBackground(Void... params) {
		return loadExitList(params);
	}

	@Override
	protected void onPostExecute(List<MetroExit> result) {
		onResultReceived(result);
	}
}
