/*
 * Fetches per-route statistics from the server. getRouteStats turns the caller's routes into one
 * routeInfo string with buildRouteInfo, then posts it with the city and travel way through the
 * inherited sendPostRequest. It passes the response to parseRouteStats, which builds RouteStat
 * beans and attaches their online users. A null return means no request was made or something
 * failed; an empty list means a successful answer with no rows.
 */
package com.bravavex.app.server.vehicle;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.PublishHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteStatServer extends BaseServer {

	public RouteStatServer(Context context) {
		super(context);
	}
	
	/**
	 * Joins each route as code:goBackType with commas. For routes (12, 1) and (30, 2) the buffer
	 * holds "12:1,30:2,", and cutting the trailing comma gives "12:1,30:2". Null or empty input
	 * returns null, which getRouteStats treats as blank, so nothing is sent.
	 */
	private String buildRouteInfo(List<RouteDetail> data){
		String routeInfo = null;
		
		if(data != null && data.size() != 0){
			StringBuffer sb = new StringBuffer();
			
			for(RouteDetail d : data){
				sb.append(d.getCode()+":"+d.getGoBackType()+",");
			}
			
			String tmp = sb.toString();
			routeInfo = tmp.substring(0, tmp.length() -1);
		}
		
		return routeInfo;
	}
	
	/**
	 * Returns null when the call was unsuccessful, when the result is null, or when any cast or
	 * bean copy throws. A successful result whose data list is empty gives an empty list.
	 */
	private List<RouteStat> parseRouteStats(ResultVO<?> result){
		List<RouteStat> stats = null;
		
		if(result.isSuccess()){
			if(result.getResult() != null){
				stats = new ArrayList<RouteStat>();
				
				try {
					Map<String, Object> map = (Map<String, Object>)result.getResult();
					List<Map<String, Object>> data = (List<Map<String, Object>>)map.get("data");
					
					if(data.size() == 0){
						stats = new ArrayList<RouteStat>();
					}else{
						for(Map<String, Object> d : data){
							RouteStat stat = new RouteStat();
							// onlineUsers is named in the field array because that entry holds a
							// list of maps, which is converted separately below.
							BeanUtil.fillBean(d, stat, new String[]{"onlineUsers"});
							
							List<Map<String, Object>> onlineUsers = (List<Map<String, Object>>)d.get("onlineUsers");
							
							// stat gets no onlineUsers value when the row has none or an empty
							// list.
							if(onlineUsers != null && onlineUsers.size() > 0){
								List<PublishHis> onlineUsers2 = new ArrayList<PublishHis>();
								BeanUtil.toBeans(onlineUsers, onlineUsers2, PublishHis.class, null);
								stat.setOnlineUsers(onlineUsers2);
							}
							
							stats.add(stat);
						}
					}
					
				} catch (Exception e) {
					stats = null;
					LogUtil.logError("RouteStatServer", "", e);
				}
			}
		}
		
		return stats;
	}

	public List<RouteStat> getRouteStats(Long cityCode, Integer travelWay, List<RouteDetail> data) {
		String uri = "/stat/route/list";
		List<RouteStat> stats = null;
		
		try {
			String routeInfo = buildRouteInfo(data);
			
			if(!StringUtils.isBlank(routeInfo)){
				Map<String, String> map = new HashMap<String, String>();
				// A null cityCode throws here; the outer catch logs it and null is returned.
				map.put("cityCode", cityCode.toString());
				map.put("travelWay", travelWay+"");
				map.put("routeInfo", routeInfo);
				
				ResultVO<?> result = sendPostRequest(uri, map);
				
				stats = parseRouteStats(result);
			}
		} catch (Exception e) {
			LogUtil.logError("RouteStatServer", "", e);
		}
		
		return stats;
	}
	
}
