/*
 * Sends a route-creation request through the inherited sendPostRequest4RT and reports success by
 * handing back the caller's own RouteDetail, or null on failure or any exception.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 线路基础服务
 */
public class RouteBaseDataServer extends BaseServer{
	
	private static String tag = "RouteBaseDataServer";
	
	public RouteBaseDataServer(Context c){
		super(c);
	}
	
	/**
	 * 添加线路
	 * @param userId---用户ID
	 * @param newRoute---新线路
	 * @param type
	 * @return 成功时返回传入的线路，否则返回null
	 */
	public RouteDetail addRoute(String userId,RouteDetail newRoute,String type){

		// Stays null unless the server reports success.
		RouteDetail tempRouteDetail = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// newRoute and its city code must be non-null; otherwise the NullPointerException is
			// caught, logged, and null is returned.
			params.put("cityCode", newRoute.getCityCode().toString());
			params.put("travelWay", newRoute.getTrafficWay()+"");
			params.put("routeName", newRoute.getName());
			params.put("type", type);
			// The data field is always sent empty.
			params.put("data", "");
			
			ResultVO<?> resultVO = sendPostRequest4RT("/route/new/add", params);
			
			if(resultVO!=null){
				if(resultVO.isSuccess()){
					// Returns the same instance that was passed in, not data parsed from the
					// reply.
					tempRouteDetail = newRoute;
				}
			}
			
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return tempRouteDetail;
	}

}
