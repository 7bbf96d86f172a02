/*
 * Reads vehicle movement data from the server, either for one route or for a batch of routes.
 * getVehicleDynamics sends one RouteDetail's city, travel way, route, direction and current
 * station. getRecentVehicleDynamics packs several routes into one routeInfo string with
 * buildRouteInfo. Both post through the inherited sendPostRequest, call
 * resultConvertMapList2BeanList on the "data" entry, read the result as a VehicleDynamic list and
 * return null on any exception.
 */
package com.bravavex.app.server.vehicle;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleDynamicServer extends BaseServer {

	public VehicleDynamicServer(Context context) {
		super(context);
	}
	
	/**
	 * Each item also carries the current station. Routes (12, 1, station 5) and (30, 2, station 3)
	 * give "12:1:5,30:2:3" once the trailing comma is cut. Null or empty input yields null.
	 */
	private String buildRouteInfo(List<RouteDetail> data){
		String routeInfo = null;
		
		if(data != null && data.size() != 0){
			StringBuffer sb = new StringBuffer();
			
			for(RouteDetail d : data){
				sb.append(d.getCode()+":"+d.getGoBackType()+":"+d.getCurrStationSeq()+",");
			}
			
			String tmp = sb.toString();
			routeInfo = tmp.substring(0, tmp.length() -1);
		}
		
		return routeInfo;
	}

	public List<VehicleDynamic> getVehicleDynamics(String userId, RouteDetail rd) {
		String uri = "/stat/vehicleDynamic/list";
		List<VehicleDynamic> list = null;
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// A RouteDetail with a null city or route code throws here, and the catch returns
			// null.
			map.put("cityCode", rd.getCityCode().toString());
			map.put("travelWay", rd.getTrafficWay()+"");
			map.put("routeCode", rd.getCode().toString());
			map.put("goBackType", rd.getGoBackType()+"");
			map.put("stationSeq", rd.getCurrStationSeq()+"");
			
			ResultVO<?> result = sendPostRequest(uri, map);
			// The next lines read the result as a List<VehicleDynamic>, so they rely on this call
			// having replaced the raw map data.
			resultConvertMapList2BeanList("data", result, VehicleDynamic.class, null);
			
			@SuppressWarnings("unchecked")
			List<VehicleDynamic> tmp = (List<VehicleDynamic>)result.getResult();
			list = tmp;
		} catch (Exception e) {
			LogUtil.logError("VehicleDynamicServer", "", e);
		}
		
		return list;
	}
	
	public List<VehicleDynamic> getRecentVehicleDynamics(String userId, Long cityCode, Integer travelWay, List<RouteDetail> data) {
		String uri = "/stat/vehicleDynamic/recentList";
		List<VehicleDynamic> list = null;
		
		try {
			String routeInfo = buildRouteInfo(data);
			
			// With no routes, no request is sent and null is returned.
			if(!StringUtils.isBlank(routeInfo)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userId);
				map.put("cityCode", cityCode.toString());
				map.put("travelWay", travelWay+"");
				map.put("routeInfo", routeInfo);
				
				ResultVO<?> result = sendPostRequest(uri, map);
				resultConvertMapList2BeanList("data", result, VehicleDynamic.class, null);
				
				@SuppressWarnings("unchecked")
				List<VehicleDynamic> tmp = (List<VehicleDynamic>)result.getResult();
				list = tmp;
			}
		} catch (Exception e) {
			LogUtil.logError("VehicleDynamicServer", "", e);
			list = null;
		}
		
		return list;
	}

}
