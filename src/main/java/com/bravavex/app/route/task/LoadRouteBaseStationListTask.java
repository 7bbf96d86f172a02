/*
 * Loads a route's stations, preferring the copy in DataCacheUtil and falling back to RouteService
 * when the cache is empty, then hands the list to the listener with codes 1, 1. After a service
 * load the stations are written back to the cache. A second cached item list is also built: the
 * station objects themselves for train and tram routes, or only their names for other routes.
 * Failures are logged, and the result is null when routeDetail or service is null or the outer
 * steps throw.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 加载线路站点
 */
public class LoadRouteBaseStationListTask extends AsyncTask<Void, Integer, List<BaseStation>> {

	private BaseApplication app;
	private RouteService service;
	private ResultListener<List<BaseStation>> callback;
	private RouteDetail routeDetail;

	public LoadRouteBaseStationListTask(Context context, BaseApplication app, RouteService service,
										RouteDetail routeDetail, ResultListener<List<BaseStation>> callback) {
		this.app = app;
		this.service = service;
		this.routeDetail = routeDetail;
		this.callback = callback;
	}

	protected List<BaseStation> loadBaseStationList(Void... params) {
		List<BaseStation> stations = null;
		try {
			// With either value missing nothing is loaded and the listener receives null.
			if (routeDetail != null && service != null) {
				LogUtil.logErrorSimple("LoadRouteBaseStationListTask", "=====> " + routeDetail.getCode() + "  " + routeDetail.getGoBackType());
				stations = DataCacheUtil.getRouteStations(app, routeDetail);
				if (CollectionUtils.isEmpty(stations)) {
					stations = service.getStations(routeDetail.getCode(),
							routeDetail.getGoBackType());
					// The service result is cached before any emptiness check, so an empty list is
					// stored as well.
					DataCacheUtil.saveRouteStations(app, routeDetail, stations);
					if (!CollectionUtils.isEmpty(stations)) {
						// Errors while building or saving the item list are caught here, so the
						// loaded stations are still returned.
						try {
							if (routeDetail.getTrafficWay() == TravelWay.TRAIN.getCode() || routeDetail.getTrafficWay() == TravelWay.TRAM.getCode()) {
								DataCacheUtil.saveRouteItems(app, routeDetail, stations);
							} else {
								List<String> items = new ArrayList<String>();
								for (BaseStation station : stations) {
									items.add(station.getName());
								}
								DataCacheUtil.saveRouteItems(app, routeDetail, items);
							}
						} catch (Exception e) {
							LogUtil.logError("LoadRouteBaseStationListTask", "", e);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("LoadRouteBaseStationListTask", "", e);
		}
		return stations;
	}

	protected void onResultReceived(List<BaseStation> result) {
		super.onPostExecute(result);
        LogUtil.logErrorSimple("LoadRouteBaseStationListTask", "查询路线站点结果：" + (result == null ? 0 : result.size()));

		if (callback != null) {
			callback.onResult(1, 1, result);
		}
	}

	@Override
	protected List<BaseStation> doInBackground(Void... params) {
		return loadBaseStationList(params);
	}

	@Override
	protected void onPostExecute(List<BaseStation> result) {
		onResultReceived(result);
	}
}
