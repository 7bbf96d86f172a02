/*
 * Fetches the bus lines that pass a named station and converts the server's map-shaped reply into
 * RouteLine objects, each with a "go" and a "back" RouteDetail that can carry a current and a next
 * BaseStation. It also posts a station-sequence request whose only result is the status code. Both
 * public methods send string parameters through the inherited sendPostRequest, log before and
 * after the call, and on any exception log it and return null. queryRouteLines hands each row to
 * parseRouteLine, which calls parseRouteDetail once per direction.
 */
package com.bravavex.app.server.vehicle;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleRouteLineServer extends BaseServer{

	public VehicleRouteLineServer(Context context) {
		super(context);
	}
	
	/**
	 * 同站查询线路列表
	 * @param userId
	 * @param cityCode
	 * @param stationName
	 * @return
	 */
	public ResultVO<List<RouteLine>> queryRouteLines(String userId,Long cityCode,String stationName){
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", userId);
			// A null city code is sent as an empty string rather than the text "null".
			paramsMap.put("cityCode", cityCode==null?"":cityCode.toString());
			paramsMap.put("stationName", stationName);
			// Always sent as "1"; parseRouteDetail reads a "nextStation" map from each direction
			// whenever one is present.
			paramsMap.put("loadNextStation", "1");
			LogUtil.logDebug("VehicleRouteLineServer", "同站请求前："+paramsMap);
			ResultVO<?> resultVO = sendPostRequest("/routedata/bus/lList/station/single", paramsMap);
			LogUtil.logDebug("VehicleRouteLineServer", "同站请求后："+resultVO);
			// Stays null when there is no response, so the caller can tell a failed request (null)
			// from a server error (a ResultVO with an error status).
			ResultVO<List<RouteLine>>  result= null;
			if(resultVO != null){
				result = new ResultVO<List<RouteLine>>();
				// The server status is copied even on failure, so a non-success reply comes back
				// with its status and a null result.
				result.setStatus(resultVO.getStatus());
				if(resultVO.isSuccess()){
					// A success reply with no payload is downgraded to ERROR, so a caller can
					// trust that a success status carries a list.
					if(resultVO.getResult()==null){
						result.setStatus(ResultCode.ERROR);
					}else{
						
						// The payload must be a map whose "data" entry is a list of maps; any
						// other shape throws ClassCastException, which the catch turns into a null
						// return.
						List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>)resultVO.getResult()).get("data");
						// A missing or empty "data" list still gives an empty, non-null list on
						// success.
						if(CollectionUtils.isEmpty(list)){
							result.setResult(new ArrayList<RouteLine>());
						}else{
							List<RouteLine> lineList = new ArrayList<RouteLine>();
							for(Map<String, Object> map : list){
								// The city code is passed down because each RouteDetail takes it
								// from this argument, not from the row.
								lineList.add(parseRouteLine(map,cityCode));
							}
							result.setResult(lineList);
						}
				    }
				}
			}
			return result;
		} catch (Exception e) {
			LogUtil.logInfo("VehicleRouteLineServer", "", e);
		}
		return null;
	}
	
	/**
	 * 线路排序
	 * @param userId
	 * @param cityCode
	 * @param stationName
	 * @param routeCode
	 * @param seq
	 * @param address
	 * @param lat
	 * @param lng
	 * @return
	 */
	public Integer queryStationSeq(String userId,Long cityCode,String stationName,Long routeCode,int seq,String address,
			double lat,double lng){
		
		// Null is returned when there is no response or an exception is thrown; otherwise it is
		// the server's status.
		Integer status = null;
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", userId);
			paramsMap.put("cityCode", cityCode==null?"":cityCode.toString());
			paramsMap.put("stationName", stationName);
			paramsMap.put("routeCode", routeCode==null?"":routeCode.toString());
			paramsMap.put("seq", seq+"");
			paramsMap.put("address", address);
			// Coordinates are sent as Java's decimal text, for example 120.5 becomes "120.5".
			paramsMap.put("lng", lng+"");
			paramsMap.put("lat", lat+"");
			LogUtil.logDebug("VehicleRouteLineServer", "线路排序请求前："+paramsMap);
			ResultVO<?> resultVO = sendPostRequest("/routedata/passLineSeq/station", paramsMap);
			LogUtil.logDebug("VehicleRouteLineServer", "线路排序请求后："+resultVO);
			if(resultVO != null){
				status = resultVO.getStatus();
			}
		} catch (Exception e) {
			LogUtil.logInfo("VehicleRouteLineServer", "", e);
		}
		return status;
	}
	
	/**
	 * Either "go" or "back" may be absent, in which case parseRouteDetail leaves that direction
	 * null.
	 */
	private RouteLine parseRouteLine(Map<String, Object> map,Long cityCode){
		
		RouteLine line = new RouteLine();
		line.setCode(getLongResultVal(map.get("code")));
		line.setName(getStringResultVal(map.get("name")));
		line.setDirection(getStringResultVal(map.get("direction")));
		// A non-map value under "go" or "back" throws ClassCastException, which reaches the
		// caller's catch.
		line.setGo(parseRouteDetail((Map<String, Object>)map.get("go"),cityCode));
		line.setBack(parseRouteDetail((Map<String, Object>)map.get("back"),cityCode));
		return line;
	}
	
	
	/**
	 * Returns null for a null or empty map, so a missing direction yields a null RouteDetail
	 * rather than an empty one.
	 */
	private RouteDetail parseRouteDetail(Map<String, Object> map,Long cityCode){
		RouteDetail detail = null;
		if(!CollectionUtils.isEmpty(map)){
			detail = new RouteDetail();
			detail.setCode(getLongResultVal(map.get("code")));
			detail.setDirection(getStringResultVal(map.get("direction")));
			// The server keys "startName" and "endName" feed the start and end station fields.
			detail.setEndStation(getStringResultVal(map.get("endName")));
			detail.setEndTime(getStringResultVal(map.get("endTime")));
			detail.setFare(getStringResultVal(map.get("fare")));
			detail.setGoBackType(getIntegerResultVal(map.get("goBackType")));
			detail.setIsOpen(getStringResultVal(map.get("isOpen")));
			detail.setName(getStringResultVal(map.get("name")));
			detail.setRemark(getStringResultVal(map.get("remark")));
			detail.setStartStation(getStringResultVal(map.get("startName")));
			detail.setStartTime(getStringResultVal(map.get("startTime")));
			detail.setStationCount(getIntegerResultVal(map.get("stationCount")));
			// The server key "stationName" becomes the current station name of this direction.
			detail.setCurrStationName(getStringResultVal(map.get("stationName")));
			detail.setTime(getStringResultVal(map.get("time")));
			detail.setTimeExplain(getStringResultVal(map.get("timeExplain")));
			detail.setCityCode(cityCode);
			//当前站点和下一站点
			Map<String, Object> currMap = (Map<String, Object>) map.get("currStation");
			// The current and next stations are parsed field for field in the same way, and each
			// is set only when its map is non-empty.
			if(!CollectionUtils.isEmpty(currMap)){
				BaseStation currStation = new BaseStation();
				currStation.setCode(getLongResultVal(currMap.get("code")));
				currStation.setLatitude(getDoubleResultVal(currMap.get("lat")));
				currStation.setLongitude(getDoubleResultVal(currMap.get("lng")));
				currStation.setName(getStringResultVal(currMap.get("name")));
				currStation.setLineCode(getLongResultVal(currMap.get("routeCode")));
				currStation.setSeq(getIntegerResultVal(currMap.get("seq")));
				currStation.setStationCode(getStringResultVal(currMap.get("stationCode")));
				currStation.setStationId(getStringResultVal(currMap.get("stationId")));
				currStation.setType(getIntegerResultVal(currMap.get("type")));
				detail.setCurrStation(currStation);
			}
			Map<String, Object> nextMap = (Map<String, Object>) map.get("nextStation");
			if(!CollectionUtils.isEmpty(nextMap)){
				BaseStation nexttStation = new BaseStation();
				nexttStation.setCode(getLongResultVal(nextMap.get("code")));
				nexttStation.setLatitude(getDoubleResultVal(nextMap.get("lat")));
				nexttStation.setLongitude(getDoubleResultVal(nextMap.get("lng")));
				nexttStation.setName(getStringResultVal(nextMap.get("name")));
				nexttStation.setLineCode(getLongResultVal(nextMap.get("routeCode")));
				nexttStation.setSeq(getIntegerResultVal(nextMap.get("seq")));
				nexttStation.setStationCode(getStringResultVal(nextMap.get("stationCode")));
				nexttStation.setStationId(getStringResultVal(nextMap.get("stationId")));
				nexttStation.setType(getIntegerResultVal(nextMap.get("type")));
				detail.setNextStation(nexttStation);
			}
		}
		return detail;
	}
}
