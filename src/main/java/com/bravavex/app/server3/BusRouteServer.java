/*
 * Client for the bus route data endpoints. Each public method packs its arguments into a map of
 * strings, posts it with sendPostRequest to a /routedata/bus path, and hands the reply to
 * parseStationList or parseLineList; searchStationsByName parses its reply inline. Both parsers
 * expect the reply's result to be a map whose "data" entry is a list of maps, and turn each map
 * into a BusStation or BusLine through parseStation or parseLine. Every public method catches any
 * exception, logs it and returns null, so null means a thrown error or, for
 * getStationsByLineNames, a skipped request. A reply that arrives but fails still comes back as a
 * ResultVO carrying the reply's own status.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusLine;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>公交类线路 数据接口</p>
 *
 */
public class BusRouteServer extends BaseServer {

	public BusRouteServer(Context context) {
		super(context);
	}
	
	/**
	 * <p>解析公交站台列表</p>
	 * @param result
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ResultVO<List<BusStation>> parseStationList(ResultVO<?> result){
		// Covers three cases. A null reply gets ERROR. A reply that failed or has an empty result
		// keeps the reply's own status and has no list set. Any other reply gets SUCCESS with a
		// list of parsed stations, which may be empty.
		ResultVO<List<BusStation>> vo = new ResultVO<List<BusStation>>();
		if(result == null){
			vo.setStatus(ResultCode.ERROR);
		}else if(!result.isSuccess() || CollectionUtils.isEmpty(result.getResult())){
			vo.setStatus(result.getStatus());
		}else{
			vo.setStatus(ResultCode.SUCCESS);
			// The casts assume the reply's result is a map holding a "data" list of maps. Any
			// other shape throws ClassCastException here; the calling public method catches it, so
			// it returns null instead of this ResultVO.
			Map<String, Object> map = (Map<String, Object>) result.getResult();
			List<Map<String, Object>> rstList = (List<Map<String, Object>>) map.get("data");
			// A missing or empty "data" entry still counts as success and gives an empty list, so
			// callers can tell "no stations" from a failed request by the status.
			if(CollectionUtils.isEmpty(rstList)){
				vo.setResult(new ArrayList<BusStation>());
			}else{
				List<BusStation> stationList = new ArrayList<BusStation>();
				for(Map<String, Object> rst : rstList){
					BusStation s = parseStation(rst);
					stationList.add(s);
				}
				vo.setResult(stationList);
			}
		}
		return vo;
	}
	
	/**
	 * <p>解析公交站台信息</p>
	 * @param rst
	 * @return
	 */
	private BusStation parseStation(Map<String, Object> rst){
		// Copies each server key into the matching BusStation field, except that "routeCode"
		// becomes lineCode and "lng"/"lat" become longitude/latitude. Each value is converted by
		// the BaseServer helper for its type.
		BusStation s = new BusStation();
		s.setSeq(getIntegerResultVal(rst.get("seq")));
		s.setCode(getLongResultVal(rst.get("code")));
		s.setLineCode(getLongResultVal(rst.get("routeCode")));
		s.setType(getIntegerResultVal(rst.get("type")));
		s.setName(getStringResultVal(rst.get("name")));
		s.setLongitude(getDoubleResultVal(rst.get("lng")));
		s.setLatitude(getDoubleResultVal(rst.get("lat")));
		s.setStationId(getStringResultVal(rst.get("stationId")));
		s.setStationCode(getStringResultVal(rst.get("stationCode")));
		return s;
	}
	
	/**
	 * <p>解析公交路线列表</p>
	 * @param result
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ResultVO<List<BusLine>> parseLineList(ResultVO<?> result){
		// Follows the same three cases as parseStationList, except that each entry of "data" is
		// turned into a BusLine by parseLine.
		ResultVO<List<BusLine>> vo = new ResultVO<List<BusLine>>();
		if(result == null){
			vo.setStatus(ResultCode.ERROR);
		}else if(!result.isSuccess() || CollectionUtils.isEmpty(result.getResult())){
			vo.setStatus(result.getStatus());
		}else{
			vo.setStatus(ResultCode.SUCCESS);
			Map<String, Object> map = (Map<String, Object>) result.getResult();
			List<Map<String, Object>> rstList = (List<Map<String, Object>>) map.get("data");
			if(CollectionUtils.isEmpty(rstList)){
				vo.setResult(new ArrayList<BusLine>());
			}else{
				List<BusLine> lineList = new ArrayList<BusLine>();
				for(Map<String, Object> rst : rstList){
					BusLine s = parseLine(rst);
					lineList.add(s);
				}
				vo.setResult(lineList);
			}
		}
		return vo;
	}
	
	/**
	 * <p>解析公交路线信息</p>
	 * @param rst
	 * @return
	 */
	private BusLine parseLine(Map<String, Object> rst){
		BusLine s = new BusLine();
		// Several server keys differ from the setters. "startName"/"endName" fill the start and
		// end station. "startTime", "endTime", "stationCount", "sublineId" and "isOpen" fill the
		// go-direction fields. "stationName" fills currStationName.
		s.setTypeCode(getLongResultVal(rst.get("typeCode")));
		s.setCode(getLongResultVal(rst.get("code")));
		s.setGoBackType(getIntegerResultVal(rst.get("goBackType")));
		s.setName(getStringResultVal(rst.get("name")));
		s.setStartStation(getStringResultVal(rst.get("startName")));
		s.setEndStation(getStringResultVal(rst.get("endName")));
		s.setGoStartTime(getStringResultVal(rst.get("startTime")));
		s.setGoEndTime(getStringResultVal(rst.get("endTime")));
		s.setGoStationCount(getIntegerResultVal(rst.get("stationCount")));
		s.setFare(getStringResultVal(rst.get("fare")));
		s.setTime(getStringResultVal(rst.get("time")));
		s.setGoSubLineId(getStringResultVal(rst.get("sublineId")));
		s.setGoIsOpen(getStringResultVal(rst.get("isOpen")));
		s.setDirection(getStringResultVal(rst.get("direction")));
		s.setCurrStationName(getStringResultVal(rst.get("stationName")));
		s.setBdName(getStringResultVal(rst.get("bdName")));
		s.setRemark(getStringResultVal(rst.get("remark")));
		s.setTimeExplain(getStringResultVal(rst.get("timeExplain")));
		
		// The optional nested "currStation" map is parsed with the same parseStation used for
		// station lists. When that map is absent or empty, currStation is left unset rather than
		// given an empty BusStation.
		@SuppressWarnings("unchecked")
		Map<String, Object> stationMap = (Map<String, Object>) rst.get("currStation");
		if(!CollectionUtils.isEmpty(stationMap)){
			s.setCurrStation(parseStation(stationMap));
		}
		
		s.setPassStationNum(getIntegerResultVal(rst.get("passNum")));
		
		return s;
	}

	/**
	 * <p>查找线路的附近站台</p>
	 * @param userId
	 * @param cityCode
	 * @param lng
	 * @param lat
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusStation>> getNearbyStations(String userId, Long cityCode, double lng, double lat){
		ResultVO<List<BusStation>> rstVO = null;
		try{
			// cityCode is dereferenced with toString, so a null cityCode throws here and the
			// method returns null. lng and lat are sent as their decimal text; for example, 120.5
			// becomes "120.5".
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("lng", lng + "");
			params.put("lat", lat + "");
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/sList/nearby", params);
			rstVO = parseStationList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		// rstVO stays null whenever building the map, the request or the parsing threw.
		return rstVO;
	}
	
	/**
	 * <p>根据线路和位置获取站台列表</p>
	 * @param userId
	 * @param cityCode
	 * @param lng
	 * @param lat
	 * @param detailList 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusStation>> getStationsByLineLocation(String userId, Long cityCode, double lng, double lat, List<RouteDetail> detailList){
		ResultVO<List<BusStation>> rstVO = null;
		try{
			// Encodes each RouteDetail as code:goBackType followed by a comma. For details with
			// codes 12 and 34 and types 1 and 2, the loop builds "12:1,34:2,", and the substring
			// below drops the last comma to give "12:1,34:2".
			StringBuffer lineStr = new StringBuffer();
			for (RouteDetail rd : detailList) {
				lineStr.append(rd.getCode() + ":" + rd.getGoBackType()).append(",");
			}
			
			// With an empty detailList the buffer is empty, so substring(0, -1) throws
			// StringIndexOutOfBoundsException. It is caught below, and the method returns null
			// without sending a request; a null detailList likewise ends in null.
			String routeInfo = lineStr.substring(0, lineStr.length() - 1);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("lng", lng + "");
			params.put("lat", lat + "");
			params.put("routeInfo", routeInfo);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/csList/lineLoc", params);
			rstVO = parseStationList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}
	
	/**
	 * Sends the two route directions as a single JSON object under routeInfo, with the keys
	 * routeCode, goBackType, toRouteCode and toGoBackType, instead of the comma-separated form
	 * used by getStationsByLineLocation.
	 */
	public ResultVO<List<BusStation>> getTransferStations(String userId, Long cityCode, RouteDetail routeDetail1, RouteDetail routeDetail2){
		ResultVO<List<BusStation>> rstVO = null;
		try{
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("routeCode", routeDetail1.getCode());
			jsonMap.put("goBackType", routeDetail1.getGoBackType());
			jsonMap.put("toRouteCode", routeDetail2.getCode());
			jsonMap.put("toGoBackType", routeDetail2.getGoBackType());
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("routeInfo", new JSONObject(jsonMap).toString());
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/sList/transfer", params);
			rstVO = parseStationList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}

	/**
	 * <p>通过code获取所有上下行数据</p>
	 * @param userId
	 * @param cityCode
	 * @param code
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusLine>> getLineByCode(String userId, Long cityCode, Long code){
		ResultVO<List<BusLine>> rstVO = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("routeCode", code.toString());
			
			// Logs the request fields before the call, and the raw reply after it, at error level
			// through logErrorSimple.
			LogUtil.logErrorSimple(BusRouteServer.class.getSimpleName(), "  ===============  userId:" + userId 
					+ "   cityCode:" + cityCode + "   lineCode:" + code);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/lList/code", params);
			
			LogUtil.logErrorSimple(BusRouteServer.class.getSimpleName(), "  ===============  " + result);
			
			// The reply goes through parseLineList, so a successful reply yields a list of
			// BusLine, possibly empty.
			rstVO = parseLineList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}

	/**
	 * <p>获取线路单向站台列表</p>
	 * @param userId
	 * @param cityCode
	 * @param lineCode
	 * @param goBackType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusStation>> getLineStations(String userId, Long cityCode, Long lineCode, int goBackType){
		ResultVO<List<BusStation>> rstVO = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("routeCode", lineCode.toString());
			// goBackType is a primitive int, so it is always sent; for example, 1 becomes "1".
			params.put("goBackType", goBackType + "");
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/sList/line", params);
			rstVO = parseStationList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}

	/**
	 * <p>查找相关站点</p>
	 * @param userId
	 * @param cityCode
	 * @param routeCode
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusStation>> searchStationsByName(String userId, Long cityCode, Long routeCode, String name){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			// routeCode is converted by getStringVal, with "0" passed as its second argument,
			// rather than by toString as cityCode is.
			params.put("routeCode", this.getStringVal(routeCode, "0"));
			params.put("name", name);
			
			// Parsing here follows the same three cases as parseStationList and gives the same
			// kind of result. A cast failure on an unexpected reply shape is caught below, and the
			// method then returns null.
			ResultVO<List<BusStation>> rstVO = new ResultVO<List<BusStation>>();
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/sList/likeName", params);
			if(result == null){
				rstVO.setStatus(ResultCode.ERROR);
			}else if(!result.isSuccess() || CollectionUtils.isEmpty(result.getResult())){
				rstVO.setStatus(result.getStatus());
			}else{
				rstVO.setStatus(ResultCode.SUCCESS);
				List<BusStation> stationList = new ArrayList<BusStation>();
				Map<String, Object> map = (Map<String, Object>) result.getResult();
				List<Map<String, Object>> rstList = (List<Map<String, Object>>) map.get("data");
				if (!CollectionUtils.isEmpty(rstList)) {
					for(Map<String, Object> rst : rstList){
						BusStation s = parseStation(rst);
						stationList.add(s);
					}
				}
				rstVO.setResult(stationList);
			}
			
			return rstVO;
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		// Reached only after a caught exception, since every normal path returns from inside the
		// try.
		return null;
	}

	/**
	 * <p>查找相关线路</p>
	 * @param userId
	 * @param cityCode
	 * @param stationName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusLine>> getLinesByStation(String userId, Long cityCode, String stationName){
		ResultVO<List<BusLine>> rstVO = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("stationName", stationName);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/lList/station", params);
			rstVO = parseLineList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}
	
	/**
	 * <p>查找相关线路</p>
	 * @param userId
	 * @param cityCode
	 * @param lineName
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusLine>> searchLinesByName(String userId, Long cityCode, String lineName, int type){
		ResultVO<List<BusLine>> rstVO = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("name", lineName);
			params.put("type", type + "");
			// Logs the full parameter map at info level before the request is sent.
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "dev>>>>>>>>>" + params);
			ResultVO<?> result = sendPostRequest("/routedata/bus/lList/likeName", params);
			rstVO = parseLineList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}
	
	/**
	 * <p>查找相关线路</p>
	 * @param userId
	 * @param cityCode
	 * @param start
	 * @param end
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusLine>> getLinesByStartEnd(String userId, Long cityCode, String start, String end){
		ResultVO<List<BusLine>> rstVO = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			// The names are sent under "startName" and "endName", the same keys parseLine reads
			// back into the start and end station of each line.
			params.put("startName", start);
			params.put("endName", end);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/lList/seStation", params);
			rstVO = parseLineList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}

	/**
	 * <p>根据线路名称获取相关站点列表</p>
	 * @param userId
	 * @param cityCode
	 * @param baseStationList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusStation>> getStationsByLineNames(String userId, Long cityCode, List<BaseStation> baseStationList){
		ResultVO<List<BusStation>> rstVO = null;
		// A null or empty list returns null at once and sends no request, the same value a caught
		// exception gives.
		if(CollectionUtils.isEmpty(baseStationList)){
			return rstVO;
		}
		
		try{
			List<String> queryJsons = new ArrayList<String>();
			// Each BaseStation becomes one JSON object text: its lineCode is sent as routeCode,
			// its type as goBackType and its name as stationName. n stations thus yield n entries,
			// kept in list order.
			for(BaseStation station : baseStationList){
				Map<String, Object> jsonMap = new HashMap<String, Object>();
				jsonMap.put("routeCode", station.getLineCode());
				jsonMap.put("goBackType", station.getType());
				jsonMap.put("stationName", station.getName());
				queryJsons.add(new JSONObject(jsonMap).toString());
			}
			
			// The array is built from the serialised strings, so each element is a JSON string
			// holding an object's text rather than a nested object.
			JSONArray routeInfoArray = new JSONArray(queryJsons);
				
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("routeInfo", routeInfoArray.toString());
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/csList/lineName", params);
			rstVO = parseStationList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}

	/**
	 * <p>根据名称和备注查找线路</p>
	 * @param userId
	 * @param cityCode
	 * @param bdName
	 * @param endStationName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<BusLine>> getLinesByBdName(String userId, Long cityCode, String bdName, String endStationName){
		ResultVO<List<BusLine>> rstVO = null;
		
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			// bdName is sent under "name" and endStationName under "remark", the same keys
			// parseLine reads back into bdName and remark.
			params.put("name", bdName);
			params.put("remark", endStationName);
			
			ResultVO<?> result = sendPostRequest("/routedata/bus/lList/bdname", params);
			rstVO = parseLineList(result);
		} catch (Exception e) {
			LogUtil.logInfo(BusRouteServer.class.getSimpleName(), "", e);
		}
		return rstVO;
	}
	
}
