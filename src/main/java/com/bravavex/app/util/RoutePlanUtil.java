/*
 * Builds string keys for route plans. Three identical methods return the current millisecond count
 * followed by StringUtils.randomDigits(5), and buildPlanKey hashes a plan's fields with
 * DesUtil.md5.
 */
package com.bravavex.app.util;

import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.crypto.DesUtil;

import java.util.List;

/**
 * 出行计划生成工具类
 * RoutePlanUtil.java
 */
public class RoutePlanUtil {
	
	//生成Timestamp
	public static String createTimestampKey() {
		return System.currentTimeMillis() + StringUtils.randomDigits(5);
	}
	
	public static String buildPlanKey(OftenRoutePlan routePlan) {
		// Appends the departure city and place, then the destination pair only when the
		// destination is not blank, then each route detail in list order; the same fields in the
		// same order always give the same key.
		StringBuffer bf = new StringBuffer();
		bf.append(routePlan.getDepCityCode());
		bf.append(routePlan.getDeparture());		
		if(!StringUtils.isBlank(routePlan.getDestination())){
			bf.append(routePlan.getDesCityCode());
			bf.append(routePlan.getDestination());
		}
		List<RouteDetail> routeDetailList = routePlan.getRouteList();
		for (RouteDetail routeDetail : routeDetailList) {
			bf.append(routeDetail.getTravelPlanSeq());
			bf.append(routeDetail.getCode().longValue()+routeDetail.getGoBackType());
			bf.append(routeDetail.getTransferFlag());
		}
		return DesUtil.md5(bf.toString());
	}
	
	public static String createTimestampNonce() {
		return System.currentTimeMillis() + StringUtils.randomDigits(5);
	}
	
	public static String createTimestampToken() {
		return System.currentTimeMillis() + StringUtils.randomDigits(5);
	}	
	
}
