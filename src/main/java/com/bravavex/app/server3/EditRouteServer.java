/*
 * Posts route edits. updateRoute sends an existing route's new data to /routedata/bus/edit, and
 * addRoute sends a new route to /routedata/bus/add. Both build the same parameter map, apart from
 * routeCode, which only updateRoute sends. Both log the map and the reply at error level and
 * return the reply's status, or null when the reply is null or an exception is caught.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>更新线路数据接口</p>
 *
 */
public class EditRouteServer extends BaseServer {
	
	public EditRouteServer(Context context) {
		super(context);
	}

	/**
	 * <p>修改线路</p>
	 * @param userId
	 * @param cityCode
	 * @param currCityCode
	 * @param code
	 * @param data
	 * @param lat
	 * @param lng
	 * @param address
	 * @return
	 */
	public Integer updateRoute(String userId, Long cityCode, Long currCityCode, Long code, String data, double lat, double lng, String address){
		Integer rstStatus = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// A null cityCode, currCityCode or code is sent as an empty string rather than
			// throwing. address and data are put in as given, and lat and lng as their decimal
			// text.
			params.put("cityCode", cityCode == null ? "" : cityCode.toString());
			params.put("currCityCode", currCityCode == null ? "" : currCityCode.toString());
			params.put("routeCode", code == null ? "" : code.toString());
			params.put("address", address);
			params.put("lng", lng + "");
			params.put("lat", lat + "");
			params.put("data", data);
			
			LogUtil.logErrorSimple(EditRouteServer.class.getSimpleName(), "修改线路" + params);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/edit", params);
			
			LogUtil.logErrorSimple(EditRouteServer.class.getSimpleName(), "修改线路" + result);
			
			// null here means there was no reply; otherwise the reply's own status is passed
			// through unchanged.
			rstStatus = result != null? result.getStatus() : null;
		} catch (Exception e) {
			LogUtil.logInfo(EditRouteServer.class.getSimpleName(), "", e);
		}
		return rstStatus;
	}

	/**
	 * <p>增加线路</p>
	 * @param userId
	 * @param cityCode
	 * @param currCityCode
	 * @param data
	 * @param lat
	 * @param lng
	 * @param address
	 * @return
	 */
	public Integer addRoute(String userId, Long cityCode, Long currCityCode, String data, double lat, double lng, String address){
		Integer rstStatus = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// Builds the same map as updateRoute, without routeCode.
			params.put("cityCode", cityCode == null ? "" : cityCode.toString());
			params.put("currCityCode", currCityCode == null ? "" : currCityCode.toString());
			params.put("address", address);
			params.put("lng", lng + "");
			params.put("lat", lat + "");
			params.put("data", data);
			
			LogUtil.logErrorSimple(EditRouteServer.class.getSimpleName(), "增加线路" + params);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/add", params);
			
			LogUtil.logErrorSimple(EditRouteServer.class.getSimpleName(), "增加线路" + result);
			
			// As in updateRoute, null stands for a missing reply or a caught exception.
			rstStatus = result != null? result.getStatus() : null;
		} catch (Exception e) {
			LogUtil.logInfo(EditRouteServer.class.getSimpleName(), "", e);
		}
		return rstStatus;
	}
	
}
