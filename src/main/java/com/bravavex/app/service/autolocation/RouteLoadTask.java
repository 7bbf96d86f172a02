/*
 * Loads route details for a reminder station in the background, through the service's locator for
 * the given boarding record. On the main thread it picks the route that matches the station's
 * route code and direction, caches it, and asks the service to verify the bus. An empty or failed
 * load reports -2 to the callback instead.
 */
package com.bravavex.app.service.autolocation;

import android.os.AsyncTask;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/** 路线加载任务 */
class RouteLoadTask extends AsyncTask<Void, Object, List<RouteDetail>> {
	private StationNoticeDetail station;
	private UserUpDownVO userUpDown;
	private ResultListener<Integer> callback;
	final DynamicLoationService service;

	public RouteLoadTask(DynamicLoationService service,
			StationNoticeDetail station,
			UserUpDownVO userUpDown,
			ResultListener callback) {
		this.service = service;
		this.station = station;
		this.userUpDown = userUpDown;
		this.callback = callback;
	}

	protected List<RouteDetail> loadRoutes(Void[] params) {
		try {
			List<RouteDetail> list = service.getLocator(userUpDown)
					.getRouteDetails(station.getRouteCode());
			return list;
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
		}
		// Returns null on failure, which onRoutesLoaded treats the same as an empty list.
		return null;
	}

	protected void onRoutesLoaded(List<RouteDetail> routes) {
		super.onPostExecute(routes);
		try {
			LogUtil.logErrorSimple("DynamicLoationService",
					"======== ：List<RouteDetail> routes = " + routes);

			if (CollectionUtils.isEmpty(routes)) {
				if (this.callback != null) {
					this.callback.onResult(0, -2, 0);
				}
				return;
			}

			// 查找目标线路
			RouteDetail routeDetails = null;
			// The loop does not stop at the first match, so when several routes share code and
			// direction, the last one wins.
			for (RouteDetail route : routes) {
				if ((route.getCode().equals(station.getRouteCode()))
						&& (route.getGoBackType() == station.getGobackType())) {
					routeDetails = route;
				}
			}

			// 处理 routeDetails
			if (routeDetails != null) {
				// The cache key joins code and direction; for example, route 101 in direction 1
				// becomes "101_1".
				DynamicLoationService.routeDetailCache.put(routeDetails.getCode() + "_"
						+ routeDetails.getGoBackType(), routeDetails);
			}

			// 验证公交状态
			this.service.verifyBusRoute(station, userUpDown, routeDetails,
					this.callback);

		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
		}
	}

	@Override
	protected List<RouteDetail> doInBackground(Void[] arg0) {
		return loadRoutes(arg0);
	}

	@Override
	protected void onPostExecute(List<RouteDetail> arg0) {
		onRoutesLoaded(arg0);
	}
}
