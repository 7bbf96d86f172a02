/*
 * Looks up the details of one route by its code through the offline RouteService. Each result is
 * tagged with the task's city code and traffic way, and the list is cached in DataCacheUtil under
 * city, traffic way and route code. The lookup runs in doInBackground, and the callback fires on
 * the UI thread with codes 0 and 0. An empty list means no code or no matches, while null means
 * the lookup threw.
 */
package com.bravavex.app.route.task;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * [按线路编码查询线路]任务
 */
public class SearchRouteListTask extends AsyncTask<Void, Object, List<RouteDetail>> {

	private BaseApplication app;
	private Long routeCode;
	private int trafficWay;
	private ResultListener<List<RouteDetail>> callback;
	private Long cityCode;
	
	private RouteService routeService;
	

	public SearchRouteListTask(BaseApplication app, Long routeCode, ResultListener<List<RouteDetail>> callback,
			Long cityCode, int trafficWay, RouteService routeService) {
		this.app = app;
		this.routeCode = routeCode;
		this.callback = callback;
		this.routeService = routeService;
		this.cityCode = cityCode;
		this.trafficWay = trafficWay;
	}

	protected List<RouteDetail> searchRouteList(Void... params) {
		LogUtil.logInfo("SearchLineListByCodeTask", "============ searchRouteListByName  doInBackground .........");

		// Starts as an empty list so a skipped lookup returns empty rather than null.
		List<RouteDetail> ret = new ArrayList<RouteDetail>();
		try {
			if (!CollectionUtil.isEmpty(routeCode)) {
				ret = routeService.getRouteDetails(routeCode);
				if (!CollectionUtil.isEmpty(ret)) {
					for (RouteDetail route : ret) {
						// Every detail is overwritten with the task's city code and traffic way
						// before caching, so cached entries agree with the key they are stored
						// under.
						route.setCityCode(cityCode);
						route.setTrafficWay(trafficWay);
					}
					// Only non-empty results are cached; an empty answer leaves any earlier cache
					// entry for this key in place.
					DataCacheUtil.saveRouteDetails(app, cityCode, trafficWay, routeCode, ret);
				}
			}
		} catch (Exception e) {
			// Null marks a failure, kept apart from the empty list of a lookup that found nothing.
			ret = null;
			LogUtil.logError("SearchLineListByCodeTask", "", e);
		}
		return ret;
	}

	protected void notifyResult(List<RouteDetail> ret) {
		super.onPostExecute(ret);
		LogUtil.logInfo("SearchLineListByCodeTask", "============ searchRouteListByName  onPostExecute .........");

		if (callback != null) {
			callback.onResult(0, 0, ret);
		}
	}

	@Override
	protected List<RouteDetail> doInBackground(Void... params) {
		return searchRouteList(params);
	}

	@Override
	protected void onPostExecute(List<RouteDetail> ret) {
		notifyResult(ret);
	}
}
