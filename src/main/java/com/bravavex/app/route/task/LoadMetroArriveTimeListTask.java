/*
 * Loads the departure times of one metro line direction for a given day type from a supplied
 * MetroDataSource, off the UI thread, and hands the list to the listener. The query time in
 * milliseconds is logged whether the query succeeds or fails. An exception turns the result into
 * null, and the listener is called with 1, 1 and the list or null.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/*
 * 加载地铁线路指定站点的发车时间列表
 */
public class LoadMetroArriveTimeListTask extends AsyncTask<Void, Integer, List<MetroDepartTime>> {

	private Context context;
	private BaseApplication app;
	private MetroDataSource service;
	private ResultListener<List<MetroDepartTime>> callback;
	/**
	 * lineId, lineName, direction and dayType are passed unchanged to queryDepartTimes; the task
	 * does not check them.
	 */
	private Long lineId;
	private String lineName;
	private int direction;
	private int dayType;

	public LoadMetroArriveTimeListTask(Context context, BaseApplication app,
                                       Long lineId, String lineName, int direction, int dayType,
                                       MetroDataSource service, ResultListener<List<MetroDepartTime>> callback) {
		this.context = context;
		this.app = app;
		this.lineId = lineId;
		this.lineName = lineName;
		this.direction = direction;
		this.dayType = dayType;
		this.service = service;
		this.callback = callback;
	}

	protected List<MetroDepartTime> loadArriveTimeList(Void... params) {
		// Taken before the query so the logged duration covers the data source call: a query that
		// returns 120 ms later logs 120.
		long startTime = System.currentTimeMillis();

		List<MetroDepartTime> times = null;
		try {
			times = service.queryDepartTimes(lineId, lineName, direction, dayType);
		} catch (Exception e) {
			times = null;
			LogUtil.logError("LoadMetroArriveTimeListTask", "", e);
		}

		LogUtil.logErrorSimple("LoadMetroArriveTimeListTask", " ================ 查询动行时间："
				+ (System.currentTimeMillis() - startTime));

		return times;
	}

	protected void onResultReceived(List<MetroDepartTime> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(1, 1, result);
		}
	}

	@Override
	protected List<MetroDepartTime> doInBackground(Void... params) {
		return loadArriveTimeList(params);
	}

	@Override
	protected void onPostExecute(List<MetroDepartTime> result) {
		onResultReceived(result);
	}
}
