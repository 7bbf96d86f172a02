/*
 * Requests discussion and evaluation counts for a route from the /stat/vehicle/dync/count
 * endpoint. The current user's id is posted as text along with the route's city, travel way, code
 * and go-back type. The server's response is passed back only when it reports success.
 */
package com.bravavex.app.g.a.misc;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DiscussEvaluateCountServer extends BaseServer {

	public DiscussEvaluateCountServer(Context context) {
		super(context);
	}
	
	/**
	 *  获取讨论和评价数量
	 * @param baseApplication
	 * @param routeDetail
	 * @return
	 */
	public ResultVO<?> getVehicleCount(BaseApplication baseApplication, RouteDetail routeDetail) {
		// Stays null unless the response succeeds, so callers get null both for a failed request
		// and for any exception.
		ResultVO<?> resultVO = null;
		try {
			// Writes the application's current city into the caller's routeDetail, so the same
			// object keeps that city code after this call returns.
			if(CollectionUtils.isEmpty(routeDetail.getCityCode())){//当CityCode为空时赋值系统的当前城市
		     routeDetail.setCityCode(baseApplication.currentCity.getCode());
			}
			Map<String, String> vehicleCountMap = new HashMap<String, String>();
			vehicleCountMap.put("userId", baseApplication.getUserInfo().getUserId());
			vehicleCountMap.put("cityCode", routeDetail.getCityCode()+"");
			vehicleCountMap.put("travelWay", routeDetail.getTrafficWay()+"");
			vehicleCountMap.put("routeCode", routeDetail.getCode()+"");
			vehicleCountMap.put("goBackType", routeDetail.getGoBackType()+"");
			LogUtil.logInfo("DiscussEvaluateCountServer", ">>>>>>>>>>>>>>>>>>>>>>>>>  map "+vehicleCountMap);
			ResultVO<?> result = sendPostRequest("/stat/vehicle/dync/count", vehicleCountMap);
			LogUtil.logInfo("DiscussEvaluateCountServer", ">>>>>>>>>>>>>>>>>>>>>>>>>  result "+result);
			// A null response makes isSuccess throw; the catch below turns that into a null
			// return.
			if(result.isSuccess()) {
				resultVO = result;
			}
			return resultVO;
		} catch(Exception e) {
			LogUtil.logError("DiscussEvaluateCountServer", "", e);
		}
		return null;
	}
	
	
}
