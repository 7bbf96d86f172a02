/*
 * Keeps a user's collected bus routes on the server. Save, update and delete post a
 * LineSearchHis's fields, or the given values, to a lineCollectHis path. getCollectRoutes fetches
 * the list and turns it into LineSearchHis objects through parseHistoryList. Each request is sent
 * a second time when the first reply is null or unsuccessful. The save, update and delete methods
 * return null on every path, so their outcome shows only in the log.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>收藏查询历史数据接口</p>
 *
 */
public class CollectRouteServer extends BaseServer {

	public CollectRouteServer(Context context) {
		super(context);
	}

	/**
	 * <p>解析收藏线路列表</p>
	 * @param result
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<LineSearchHis> parseHistoryList(ResultVO<?> result){
		// Assumes result is non-null and that its result is a map with a "data" list. Any
		// exception, including a missing "data" list, is caught and logged, and the entries parsed
		// so far are returned. The list may therefore be partial or empty, but it is never null.
		List<LineSearchHis> hisList = new ArrayList<LineSearchHis>();
		try{
			Map<String, Object> map = (Map<String, Object>) result.getResult();
				
			List<Map<String, Object>> rstList = (List<Map<String, Object>>) map.get("data");
			for(Map<String, Object> rst : rstList){
				LineSearchHis s = new LineSearchHis();
				s.setCityCode(this.getLongResultVal(rst.get("cityCode")));
				s.setTravelWay(this.getIntegerResultVal(rst.get("travelWay")));
				s.setRouteCode(this.getLongResultVal(rst.get("routeCode")));
				s.setRouteName(this.getStringResultVal(rst.get("routeName")));
				s.setStartStation(this.getStringResultVal(rst.get("startName")));
				s.setEndStation(this.getStringResultVal(rst.get("endName")));
				s.setGoBackType(this.getIntegerResultVal(rst.get("goBackType")));
				s.setTravelType(this.getIntegerResultVal(rst.get("type")));
				// createTime is the local time of parsing, not a server value, and type is fixed
				// at 1 for every entry built here.
				s.setCreateTime(System.currentTimeMillis());
				s.setType(1);
				
				s.setStationCode(this.getLongResultVal(rst.get("stationCode")));
				s.setStationSeq(this.getIntegerResultVal(rst.get("stationSeq")));
				s.setStationName(this.getStringResultVal(rst.get("stationName")));
				// "remindStartTime" and "remindEndTime" are read as longs into startTime and
				// endTime. saveCollectRoute and updateCollectRoute send these same fields back
				// under those keys.
				s.setStartTime(this.getLongResultVal(rst.get("remindStartTime")));
				s.setEndTime(this.getLongResultVal(rst.get("remindEndTime")));
				s.setStartServiceTime(this.getStringResultVal(rst.get("")));
				s.setEndServiceTime(this.getStringResultVal(rst.get("")));
				s.setIsOpen(this.getStringResultVal(rst.get("isOpen")));
				s.setSubLineId(this.getStringResultVal(rst.get("sublineId")));
				
				hisList.add(s);
				LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer searchCollectRouteHis  result =  " + s);
			}
		} catch (Exception e) {
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "", e);
		}
		return hisList;
	}
	
	public Boolean saveCollectRoute(String userId,LineSearchHis route) {
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// Values are joined with "", so a getter that returns null is sent as the text "null"
			// rather than throwing.
			params.put("cityCode", route.getCityCode() + "");
			params.put("routeCode", route.getRouteCode() + "");
			params.put("goBackType", route.getGoBackType() + "");
			params.put("stationSeq", route.getStationSeq() + "");
			params.put("type", route.getTravelType() + "");
			params.put("remindStartTime", route.getStartTime() + "");
			params.put("remindEndTime", route.getEndTime() + "");
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer saveCollectRoute  map =  " + params);
			ResultVO<?> result = sendPostRequest("/routedata/bus/lineCollectHis/save", params);
			// The request is retried once when the first reply is null or unsuccessful. The
			// retry's reply is discarded, and the result logged below is still the first one.
			if(result == null || !result.isSuccess()){
				sendPostRequest("/routedata/bus/lineCollectHis/save", params);
			}
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer saveCollectRoute  result =  " + result);
		} catch (Exception e) {
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "", e);
		}
		// null is returned on every path, whether or not either request succeeded.
		return null;
	}
	
	/**
	 * Follows the same retry-once pattern as saveCollectRoute against the cancel path, taking the
	 * identifying values as arguments instead of from a LineSearchHis.
	 */
	public Boolean deleteCollectRoute(String userId, Long cityCode, Long routeCode, int goBackType, long stationSeq, int type) {
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode + "");
			params.put("routeCode", routeCode + "");
			params.put("goBackType", goBackType + "");
			params.put("stationSeq", stationSeq + "");
			params.put("type", type + "");
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer deleteCollectRoute  map =  " + params);
			ResultVO<?> result = sendPostRequest("/routedata/bus/lineCollectHis/cancel", params);
			if(result == null || !result.isSuccess()){
				sendPostRequest("/routedata/bus/lineCollectHis/cancel", params);
			}
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer deleteCollectRoute  result =  " + result);
		} catch (Exception e) {
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "", e);
		}
		return null;
	}
	
	public List<LineSearchHis> getCollectRoutes(String userId, Long cityCode) {
		List<LineSearchHis> hisList = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode + "");
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer searchCollectRouteHis  map =  " + params);
			ResultVO<?> result = sendPostRequest("/routedata/bus/lineCollectHis/list", params);
			// Unlike the save, update and delete methods, this method keeps the retry's reply in
			// place of the first, so a successful second attempt is parsed.
			if(result == null || !result.isSuccess()){
				result = sendPostRequest("/routedata/bus/lineCollectHis/list", params);
			}
			// hisList stays null when both attempts fail or an exception is caught, while
			// parseHistoryList itself always returns a list.
			if(result != null && result.isSuccess()){
				hisList = parseHistoryList(result);
				LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer searchCollectRouteHis  result =  " + result);
			}
		} catch (Exception e) {
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "", e);
		}
		return hisList;
	}

	public Boolean updateCollectRoute(String userId, LineSearchHis route) {
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", route.getCityCode() + "");
			params.put("routeCode", route.getRouteCode() + "");
			params.put("goBackType", route.getGoBackType() + "");
			params.put("stationSeq", route.getStationSeq() + "");
			params.put("type", route.getTravelType() + "");
			// Besides the current stationSeq and travelType, the bfStationSeq and bfTravelType
			// values are sent under "bfSeq" and "bfType".
			params.put("bfSeq", route.getBfStationSeq() + "");
			params.put("bfType", route.getBfTravelType() + "");
			params.put("remindStartTime", route.getStartTime() + "");
			params.put("remindEndTime", route.getEndTime() + "");
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer updateCollectRoute  map =  " + params);
			ResultVO<?> result = sendPostRequest("/routedata/bus/lineCollectHis/update", params);
			// Uses the same single retry as saveCollectRoute; the second reply is ignored.
			if(result == null || !result.isSuccess()){
				sendPostRequest("/routedata/bus/lineCollectHis/update", params);
			}
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "dev>>>>>>>>>   CollectRouteServer updateCollectRoute  result =  " + result);
		} catch (Exception e) {
			LogUtil.logInfo(CollectRouteServer.class.getSimpleName(), "", e);
		}
		return null;
	}

}
