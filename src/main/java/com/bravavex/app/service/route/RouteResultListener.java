/*
 * Adapts AMap's route search callbacks for the transit query started by GaodeRouteService,
 * converting a bus route result to RoutePlan lists and handing them to the caller with the stored
 * requestCode. Only the bus callback acts; drive and walk callbacks do nothing, as only bus route
 * queries are started in the shown service.
 */
package com.bravavex.app.service.route;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.gaode.GaoDeRouteLogger;
import com.bravavex.app.gaode.GaodeMapUtil;

import java.util.List;

class RouteResultListener implements RouteSearch.OnRouteSearchListener {

	private int requestCode;
	private ResultListener<List<RoutePlan>> callback;

	public RouteResultListener(int requestCode, ResultListener<List<RoutePlan>> callback) {
		this.requestCode = requestCode;
		this.callback = callback;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int resultCode) {
		try {
			LogUtil.logDebug(GaodeRouteService.logTag,
					"---> 查询公交出行方案返回 ：" + resultCode + "  result:" + (result != null));
			GaoDeRouteLogger.logBusRouteResult(result);
			// Code 0 is success; a null result still reports 0, with null plans.
			if (resultCode == 0) {
				if (result == null) {
					deliverRoutes(0, null);
				} else {
					List<RoutePlan> routePlans = GaodeMapUtil.toRoutePlans(result);
					deliverRoutes(0, routePlans);
				}
			} else {
				// Codes 22, 23, 26, 27, 28 and 30 become NETWORK_ERROR and any other nonzero code
				// becomes ERROR, so 28 gives NETWORK_ERROR while 29 gives ERROR.
				int rs = ResultCode.ERROR.getValue();
				deliverRoutes(resultCode == 27 || resultCode == 22 || resultCode == 23 || resultCode == 26
						|| resultCode == 27 || resultCode == 28 || resultCode == 30
						? ResultCode.NETWORK_ERROR.getValue() : rs, null);
			}
		} catch (Exception e) {
			LogUtil.logError(GaodeRouteService.logTag, "处理公交换乘规划结果异常", e);
			deliverRoutes(ResultCode.ERROR.getValue(), null);
		}
	}

	/**
	 * 将路径方案回调给调用方
	 * 
	 * @param errorCode
	 * @param plans
	 */
	private void deliverRoutes(int errorCode, List<RoutePlan> plans) {
		// Catches exceptions from the caller's callback so they are logged instead of thrown back
		// into the SDK.
		try {
			if (callback != null) {
				callback.onResult(requestCode, errorCode, plans);
			}
		} catch (Exception e) {
			LogUtil.logError(GaodeRouteService.logTag, "返回公交换乘规划结果异常", e);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}

}
