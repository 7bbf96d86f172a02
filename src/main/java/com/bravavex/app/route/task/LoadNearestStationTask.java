/*
 * Finds the route station closest to a given longitude and latitude, off the UI thread, and passes
 * it to the listener with codes 1, 1. When DataCacheUtil already holds the route's stations, they
 * are copied and sorted by distance, and the first one is taken. Otherwise RouteService is asked
 * directly. Any exception yields null.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 加载离指定位置最近的线路站点
 */
public class LoadNearestStationTask extends AsyncTask<Void, Integer, BaseStation> {

	private Context context;
	private BaseApplication app;
	private RouteService service;
	private ResultListener<BaseStation> callback;
	private RouteDetail routeDetail;
	private double longitude;
	private double latitude;

	public LoadNearestStationTask(Context context, BaseApplication app, RouteService service,
								  RouteDetail routeDetail, double longitude, double latitude,
								  ResultListener<BaseStation> callback) {
		this.context = context;
		this.app = app;
		this.service = service;
		this.routeDetail = routeDetail;
		this.longitude = longitude;
		this.latitude = latitude;
		this.callback = callback;
	}

	protected BaseStation loadNearestStation(Void... params) {
		BaseStation station = null;
		try {
			List<BaseStation> stations = DataCacheUtil.getRouteStations(app, routeDetail);
			if (!CollectionUtils.isEmpty(stations)) {
				// Sorting works on a copy, so whatever sortByDistance does to the list it
				// receives, the cached list keeps its order.
				List<BaseStation> tmpStations = new ArrayList<>();
				tmpStations.addAll(stations);
				LocationUtil.sortByDistance(longitude, latitude, tmpStations);

				// After sorting, index 0 is taken as the nearest; the isEmpty check above
				// guarantees the list has at least one element here.
				station = tmpStations.get(0);
			} else {
				station = service.getStationNear(longitude, latitude, routeDetail);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadRouteStationListTask", "", e);
			station = null;
		}
		return station;
	}

	protected void onResultReceived(BaseStation result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(1, 1, result);
		}
	}

	@Override
	protected BaseStation doInBackground(Void... params) {
		return loadNearestStation(params);
	}

	@Override
	protected void onPostExecute(BaseStation result) {
		onResultReceived(result);
	}
}
