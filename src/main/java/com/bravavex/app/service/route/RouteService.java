package com.bravavex.app.service.route;

import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.SearchTransitOption;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

/**
 * 路线信息查询服务定义
 */
public interface RouteService {

	/**
	 * 查询换乘方案
	 *
	 * @param requestCode
	 * @param requestParam
	 * @param callback
	 */
	void searchTransit(int requestCode, SearchTransitOption requestParam, ResultListener<List<RoutePlan>> callback);

	/**
	 * 根据线路Uid 查询线路信息
	 *
	 * @param requestCode
	 * @param cityName
	 * @param vehicle
	 * @param callback
	 */
	void searchBusLine(int requestCode, String cityName, VehicleInfo vehicle, ResultListener<RouteDetail> callback);

}
