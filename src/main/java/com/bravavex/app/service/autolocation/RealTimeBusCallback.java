/*
 * Turns a route's real-time bus list into a bus-status result for the wrapped listener. The
 * listener gets -2 when the lookup status is 0, the route is missing, the route has no buses, or
 * an exception occurs. Otherwise it gets the value from calcBusPosition for the stored station
 * code and order.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.RouteDetailCallback;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class RealTimeBusCallback implements RouteDetailCallback {
	private ResultListener callback;
	private String stationCode;
	private int stationOrder;
	final DynamicLoationService service;

	RealTimeBusCallback(DynamicLoationService service,
			ResultListener callback, String stationCode,
			int stationOrder) {
		this.callback = callback;
		this.stationCode = stationCode;
		this.stationOrder = stationOrder;
		this.service = service;
	}

	@Override
	public void onResult(Integer status, RouteDetail routeDetail) {
		try {
			service.logStatus("获取线路上的车辆返回 ... ");
			// status is unboxed here, so a null status throws and is reported as -2 by the catch
			// block.
			if ((status.intValue() == 0) || (routeDetail == null)) {
				this.callback.onResult(0, -2, 0);
				return;
			}

			List buses = routeDetail.getRealTimeBusList();
			// 线路上没有车了
			if (CollectionUtils.isEmpty(buses)) {
				this.callback.onResult(0, -2, 0);
				return;
			}
			int position = service.calcBusPosition(buses, this.stationCode,
					this.stationOrder);
			this.callback.onResult(0, position, 0);
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
			// 默认返回 -2
			if (this.callback != null) {
				this.callback.onResult(0, -2, 0);
			}
		}
	}
}
