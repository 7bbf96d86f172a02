/*
 * Loads the item list shown for a route, taking it from DataCacheUtil when present and otherwise
 * from RouteService road conditions, and passes it to the listener with codes 1, 1. A non-empty
 * service result is written back to the cache, so later loads for the same route skip the service.
 * Any exception is logged and reported as null.
 */
package com.bravavex.app.route.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/*
 * 加载线路站点
 */
public class LoadRouteStationListTask extends AsyncTask<Void, Integer, List<?>> {

	private Context context;
	private BaseApplication app;
	private RouteService service;
	private ResultListener<List<?>> callback;
	private RouteDetail routeDetail;

	public LoadRouteStationListTask(Context context, BaseApplication app, RouteService service,
									RouteDetail routeDetail, ResultListener<List<?>> callback) {
		this.context = context;
		this.app = app;
		this.service = service;
		this.routeDetail = routeDetail;
		this.callback = callback;
	}

	protected List<?> loadStationList(Void... params) {
		List<?> stations = null;
		try {
			stations = DataCacheUtil.getRouteItems(app, routeDetail);
			if(CollectionUtils.isEmpty(stations)) {
				stations = service.getRoadConditions(routeDetail);
				// Empty or null service results are not cached, so the next load asks the service
				// again.
				if(!CollectionUtils.isEmpty(stations)) {
					DataCacheUtil.saveRouteItems(app, routeDetail, stations);
				}
			}
		} catch (Exception e) {
			stations = null;
			LogUtil.logError("LoadRouteStationListTask", "", e);
		}
		return stations;
	}

	protected void onResultReceived(List<?> result) {
		super.onPostExecute(result);
		if(callback != null) {
			callback.onResult(1, 1, result);
		}
	}

	@Override
	protected List<?> doInBackground(Void... params) {
		return loadStationList(params);
	}

	@Override
	protected void onPostExecute(List<?> result) {
		onResultReceived(result);
	}
}
