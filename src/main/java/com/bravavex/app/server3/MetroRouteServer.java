/*
 * Sends metro queries (nearby stations, stations on a line, transfers, station details, arrival
 * and departure times, line lookups) as string-map POST requests through BaseServer's
 * sendPostRequest. It turns the loosely typed map responses into MetroStation, MetroLine,
 * MetroExit, MetroStartEndTime and MetroDepartTime objects. Each public method fills its
 * parameters and sends them, then hands the response to convertStationList, to convertLineList or
 * to its own inline unpacking. parseStation and parseLine call each other for nested transfer
 * lines and current stations. Every public method returns null when an exception is caught, and a
 * ResultVO with ERROR status when no response comes back.
 */
package com.bravavex.app.server3;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStartEndTime;
import com.bravavex.app.domain.route.metro.MetroStation;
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
 * 地铁与路由查询
 */
@SuppressLint("UseSparseArrays")
public class MetroRouteServer extends BaseServer {

	/**
	 * Passes the context straight to BaseServer, which sendPostRequest relies on.
	 */
	public MetroRouteServer(Context context) {
		super(context);
	}
		
	/**
	 * Maps a raw response whose result map holds a "data" list into station objects, with three
	 * outcomes. A null response gives ERROR. A failed response or an empty result copies the
	 * server's status and has no list. Otherwise the status is SUCCESS, and the list is left null
	 * if "data" is absent or empty.
	 */
	private ResultVO<List<MetroStation>> convertStationList(ResultVO<?> resultVO) {
		ResultVO<List<MetroStation>> result = new ResultVO<List<MetroStation>>();
		if (resultVO == null) {
			result.setStatus(ResultCode.ERROR);
			return result;
		} else if (!resultVO.isSuccess() || CollectionUtils.isEmpty(resultVO.getResult())) {
			result.setStatus(resultVO.getStatus());
			return result;
		}
		// SUCCESS is set before "data" is read, so an empty "data" still reports success with a
		// null list rather than an empty one.
		result.setStatus(ResultCode.SUCCESS);
		// These unchecked casts throw ClassCastException on an unexpected shape; that reaches the
		// calling method's catch, which returns null.
		Map<String, Object> dataMap = (Map<String, Object>) resultVO.getResult();
		List<Map<String, Object>> stationMapList = (List<Map<String, Object>>) dataMap.get("data");
		if (CollectionUtils.isEmpty(stationMapList)) {
			return result;
		}
		List<MetroStation> stationList = new ArrayList<MetroStation>();
		for (Map<String, Object> stationMap : stationMapList) {
			stationList.add(parseStation(stationMap));
		}
		result.setResult(stationList);
		return result;
	}

	/**
	 * Reads every station field from the map through BaseServer's typed getters, then builds the
	 * optional transfer lines and the first/last-train times. It expects a non-null map; there is
	 * no null guard here.
	 */
	private MetroStation parseStation(Map<String, Object> stationMap) {
		MetroStation station = new MetroStation();
		station.setSeq(getIntegerResultVal(stationMap.get("seq")));
		station.setCode(getLongResultVal(stationMap.get("code")));
		station.setLineCode(getLongResultVal(stationMap.get("routeCode")));
		station.setType(getIntegerResultVal(stationMap.get("type")));
		station.setName(getStringResultVal(stationMap.get("name")));
		station.setLongitude(getDoubleResultVal(stationMap.get("lng")));
		station.setLatitude(getDoubleResultVal(stationMap.get("lat")));
		
		station.setStationId(getStringResultVal(stationMap.get("stationId")));
		station.setStationCode(getStringResultVal(stationMap.get("stationCode")));
		station.setAtmNum(getIntegerResultVal(stationMap.get("atmNum")));
		station.setAtmLocation(getStringResultVal(stationMap.get("atmLocation")));
		station.setChrNum(getIntegerResultVal(stationMap.get("chrNum")));
		station.setChrLocation(getStringResultVal(stationMap.get("chrLocation")));
		station.setWcNum(getIntegerResultVal(stationMap.get("wcNum")));
		station.setWcLocation(getStringResultVal(stationMap.get("wcLocation")));
		station.setNobarrierNum(getIntegerResultVal(stationMap.get("nobarrierNum")));
		station.setNobarrierLocation(getStringResultVal(stationMap.get("nobarrierLocation")));
		station.setRunTotalTime(getIntegerResultVal(stationMap.get("runTime")));
		
		station.setTransfer(getIntegerResultVal(stationMap.get("transfer"))); //是否是换乘站
		// Each transfer line goes through parseLine, which can parse a nested "currStation" and so
		// come back here. Entries that parse to null are dropped, so the list may be shorter than
		// the input.
		List<Map<String, Object>> transferLineMapList = (List<Map<String, Object>>) stationMap.get("transferLineList");
		if (!CollectionUtils.isEmpty(transferLineMapList)) {
			List<MetroLine> transferLineList = new ArrayList<MetroLine>();
			for (Map<String, Object> lineMap : transferLineMapList) {
				MetroLine metroLine = parseLine(lineMap);
				if (metroLine != null) {
					transferLineList.add(metroLine);
				}
			}
			station.setTransferLineList(transferLineList);
		}
		
		List<Map<String, Object>> startEndTimeList = (List<Map<String, Object>>) stationMap.get("startEndTimeList");
		if (!CollectionUtils.isEmpty(startEndTimeList)) {
			// Times are keyed by weekType, so a later entry with the same weekType replaces an
			// earlier one. For example, two entries both with weekType 1 leave only the second in
			// the map.
			Map<Integer, MetroStartEndTime> startEndTimeMap = new HashMap<Integer, MetroStartEndTime>();
			for (Map<String, Object> startEndTimeMap2 : startEndTimeList) {
				MetroStartEndTime startEndTime = parseStartEndTime(startEndTimeMap2);
				if (startEndTime != null) {
					startEndTimeMap.put(startEndTime.getWeekType(), startEndTime);
				}
			}
			station.setStartEndTimeMap(startEndTimeMap);
		}
		return station;
	}

	/**
	 * Same status rules as convertStationList, but each "data" entry becomes a MetroLine. A null
	 * entry in "data" becomes a null element, because parseLine returns null and no filter
	 * follows.
	 */
	private ResultVO<List<MetroLine>> convertLineList(ResultVO<?> resultVO) {
		ResultVO<List<MetroLine>> result = new ResultVO<List<MetroLine>>();
		if (resultVO == null) {
			result.setStatus(ResultCode.ERROR);
			return result;
		} else if (!resultVO.isSuccess() || CollectionUtils.isEmpty(resultVO.getResult())) {
			result.setStatus(resultVO.getStatus());
			return result;
		}
		result.setStatus(ResultCode.SUCCESS);
		Map<String, Object> dataMap = (Map<String, Object>) resultVO.getResult();
		List<Map<String, Object>> lineMapList = (List<Map<String, Object>>) dataMap.get("data");
		if (CollectionUtils.isEmpty(lineMapList)) {
			return result;
		}
		List<MetroLine> lineList = new ArrayList<MetroLine>();
		for (Map<String, Object> lineMap : lineMapList) {
			lineList.add(parseLine(lineMap));
		}
		result.setResult(lineList);
		return result;
	}

	/**
	 * Returns null for a null map, which lets parseStation skip bad transfer entries. The JSON
	 * keys differ from the setters: "startTime"/"endTime"/"stationCount" fill the go-direction
	 * fields and "stationName" fills the current station name.
	 */
	private MetroLine parseLine(Map<String, Object> lineMap) {
		if (lineMap == null) {
			return null;
		}
		MetroLine line = new MetroLine();
		line.setCode(getLongResultVal(lineMap.get("code")));
		line.setGoBackType(getIntegerResultVal(lineMap.get("goBackType")));
		line.setName(getStringResultVal(lineMap.get("name")));
		line.setStartStation(getStringResultVal(lineMap.get("startName")));
		line.setEndStation(getStringResultVal(lineMap.get("endName")));
		line.setGoStartTime(getStringResultVal(lineMap.get("startTime")));
		line.setGoEndTime(getStringResultVal(lineMap.get("endTime")));
		line.setGoStationCount(getIntegerResultVal(lineMap.get("stationCount")));
		line.setFare(getStringResultVal(lineMap.get("fare")));
		line.setTime(getStringResultVal(lineMap.get("time")));
		line.setCurrStationName(getStringResultVal(lineMap.get("stationName")));
		line.setBdName(getStringResultVal(lineMap.get("bdName")));
		line.setTransferStation(getStringResultVal(lineMap.get("transferStation")));
		
		// A nested station object is parsed in full through parseStation. An empty or missing map
		// leaves currStation unset.
		Map<String, Object> stationMap = (Map<String, Object>) lineMap.get("currStation");
		if (!CollectionUtils.isEmpty(stationMap)) {
			line.setCurrStation(parseStation(stationMap));
		}
		return line;
	}
	
	/**
	 * Builds one exit entry for getStationDetail. A null map gives null, and the caller adds that
	 * to the list as is.
	 */
	private MetroExit parseExit(Map<String, Object> exitMap) {
		if (exitMap == null) {
			return null;
		}
		MetroExit exit = new MetroExit();
		exit.setStationName(getStringResultVal(exitMap.get("stationName")));
		exit.setExitName(getStringResultVal(exitMap.get("exitName")));
		exit.setAddress(getStringResultVal(exitMap.get("address")));
		exit.setBusInfo(getStringResultVal(exitMap.get("busInfo")));
		exit.setRemark(getStringResultVal(exitMap.get("remark")));
		return exit;
	}
	
	/**
	 * Converts one entry of getArriveDepartTimes' "data" list. "routeCode", "startCode" and
	 * "endCode" map to the line and start/end station codes.
	 */
	private MetroDepartTime parseDepartTime(Map<String, Object> startEndTimeMap) {
		if (startEndTimeMap == null) {
			return null;
		}
		MetroDepartTime startEndTime = new MetroDepartTime();
		startEndTime.setLineCode(getLongResultVal(startEndTimeMap.get("routeCode")));
		startEndTime.setGoBackType(getIntegerResultVal(startEndTimeMap.get("goBackType")));
		startEndTime.setStartStationCode(getLongResultVal(startEndTimeMap.get("startCode")));
		startEndTime.setEndStationCode(getLongResultVal(startEndTimeMap.get("endCode")));
		startEndTime.setDepartTime(getStringResultVal(startEndTimeMap.get("departTime")));
		startEndTime.setWeekType(getIntegerResultVal(startEndTimeMap.get("weekType")));
		startEndTime.setFullStationType(getIntegerResultVal(startEndTimeMap.get("fullStationType")));
		startEndTime.setRunTotalTime(getIntegerResultVal(startEndTimeMap.get("runTime")));
		return startEndTime;
	}
	
	/**
	 * Reads only the name and facility counts and locations, for the "detail" block of
	 * getStationDetail. Code, line, coordinates, transfers and times stay unset.
	 */
	private MetroStation parseStationBrief(Map<String, Object> stationMap) {
		if (stationMap == null) {
			return null;
		}
		MetroStation station = new MetroStation();
		station.setName(getStringResultVal(stationMap.get("name")));
		station.setAtmNum(getIntegerResultVal(stationMap.get("atmNum")));
		station.setAtmLocation(getStringResultVal(stationMap.get("atmLocation")));
		station.setChrNum(getIntegerResultVal(stationMap.get("chrNum")));
		station.setChrLocation(getStringResultVal(stationMap.get("chrLocation")));
		station.setWcNum(getIntegerResultVal(stationMap.get("wcNum")));
		station.setWcLocation(getStringResultVal(stationMap.get("wcLocation")));
		station.setNobarrierNum(getIntegerResultVal(stationMap.get("nobarrierNum")));
		station.setNobarrierLocation(getStringResultVal(stationMap.get("nobarrierLocation")));
		return station;
	}
	
	/**
	 * Reads one first/last-train entry for parseStation. weekType becomes the key in the station's
	 * start/end time map.
	 */
	private MetroStartEndTime parseStartEndTime(Map<String, Object> startEndTimeMap) {
		if (startEndTimeMap == null) {
			return null;
		}
		MetroStartEndTime startEndTime = new MetroStartEndTime();
		startEndTime.setLineCode(getLongResultVal(startEndTimeMap.get("routeCode")));
		startEndTime.setGoBackType(getIntegerResultVal(startEndTimeMap.get("goBackType")));
		startEndTime.setStationCode(getLongResultVal(startEndTimeMap.get("stationCode")));
		startEndTime.setWeekType(getIntegerResultVal(startEndTimeMap.get("weekType")));
		startEndTime.setFirstTime(getStringResultVal(startEndTimeMap.get("firstTime")));
		startEndTime.setLastTime(getStringResultVal(startEndTimeMap.get("lastTime")));
		return startEndTime;
	}
	
	/**
	 * Parses a transfer-time entry, which adds line, start/end and station names to the fields
	 * parseStartEndTime reads. It has no null check, so a null entry throws, and
	 * getStationDetail's catch then returns null.
	 */
	private MetroStartEndTime parseTransTime(Map<String, Object> transTimeMap) {
		MetroStartEndTime startEndTime = new MetroStartEndTime();
		startEndTime.setLineCode(getLongResultVal(transTimeMap.get("routeCode")));
		startEndTime.setGoBackType(getIntegerResultVal(transTimeMap.get("goBackType")));
		startEndTime.setLineName(getStringResultVal(transTimeMap.get("routeName")));
		startEndTime.setStartStation(getStringResultVal(transTimeMap.get("startName")));
		startEndTime.setEndStation(getStringResultVal(transTimeMap.get("endName")));
		startEndTime.setFirstTime(getStringResultVal(transTimeMap.get("firstTime")));
		startEndTime.setLastTime(getStringResultVal(transTimeMap.get("lastTime")));
		startEndTime.setWeekType(getIntegerResultVal(transTimeMap.get("weekType")));
		startEndTime.setStationCode(getLongResultVal(transTimeMap.get("stationCode")));
		startEndTime.setStationName(getStringResultVal(transTimeMap.get("stationName")));
		return startEndTime;
	}
	
	/**
	 * 查询附近站点信息
	 * 
	 * @param userId
	 * @param cityCode
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public ResultVO<List<MetroStation>> getNearbyStations(String userId, Long cityCode, double longitude, double latitude) {
		// Stays null if anything inside the try throws, including a null cityCode at toString.
		ResultVO<List<MetroStation>> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			// Coordinates are sent as Java's default double-to-string form, for example 121.5
			// becomes "121.5".
			param.put("lng", longitude + "");
			param.put("lat", latitude + "");
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/sList/nearby", param);
			result = convertStationList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 查询路过站点信息（实时位置）
	 * 
	 * @param userId
	 * @param cityCode
	 * @param longitude
	 * @param latitude
	 * @param routeDetail
	 * @return
	 */
	public ResultVO<List<MetroStation>> getLineLocations(String userId, Long cityCode, double longitude, double latitude, List<RouteDetail> routeDetail) {
		ResultVO<List<MetroStation>> result = null;
		try {
			// Builds routeInfo as comma-separated "code:goBackType" pairs. For routes (5, 1) and
			// (7, 2) the buffer is "5:1,7:2," and the substring trims the trailing comma to
			// "5:1,7:2".
			StringBuffer sb = new StringBuffer();
			for (RouteDetail rd : routeDetail) {
				sb.append(rd.getCode() + ":" + rd.getGoBackType()).append(",");
			}
			// An empty routeDetail makes this substring(0, -1), which throws. The catch then
			// leaves the result null.
			String routes =  sb.substring(0, sb.length() - 1);
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("lng", longitude + "");
			param.put("lat", latitude + "");
			param.put("routeInfo", routes);
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/csList/lineLoc", param);
			result = convertStationList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 查询站点详情
	 * 
	 * @param userId
	 * @param cityCode
	 * @param station
	 * @return
	 */
	public ResultVO<MetroStation> getStationDetail(String userId, Long cityCode, MetroStation station) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			// getLineCode() must be non-null here, and the station's type is sent as goBackType; a
			// null throws and the method returns null.
			param.put("routeCode", station.getLineCode().toString());
			param.put("goBackType", station.getType() + "");
			param.put("stationCode", getStringVal(station.getCode(), ""));
			param.put("stationName", getStringVal(station.getName(), ""));
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/station/detail", param);
			ResultVO<MetroStation> result = new ResultVO<MetroStation>();
			if (resultVO == null) {
				result.setStatus(ResultCode.ERROR);
				return result;
			}
			// The server status is copied before the success check, so a failed call passes its
			// own code back to the caller.
			result.setStatus(resultVO.getStatus());
			if (!resultVO.isSuccess() || CollectionUtils.isEmpty(resultVO.getResult())) {
				return result;
			}
			Map<String, Object> map = (Map<String, Object>) resultVO.getResult();
			// The payload nests two levels: "data" holds "detail" (the station) plus the optional
			// "exitList" and "transTimeList". A missing "data" or "detail" returns the status with
			// no station.
			Map<String, Object> resultMap = (Map<String, Object>) map.get("data");
			if (CollectionUtils.isEmpty(resultMap)) {
				return result;
			}
			Map<String, Object> stationMap = (Map<String, Object>) resultMap.get("detail");
			if (CollectionUtils.isEmpty(stationMap)) {
				return result;
			}
			
			List<Map<String, Object>> exitListMap = (List<Map<String, Object>>) resultMap.get("exitList");
			List<Map<String, Object>> transTimeListMap = (List<Map<String, Object>>) resultMap.get("transTimeList");
			// The brief parser is used because "detail" carries only the name and facility fields.
			// Exits and transfer times are attached afterwards only when their lists are
			// non-empty.
			MetroStation metroDetail = parseStationBrief(stationMap);
			if (!CollectionUtils.isEmpty(exitListMap)) {
				List<MetroExit> exitList = new ArrayList<MetroExit>();
				for (Map<String, Object> exitMap : exitListMap) {
					exitList.add(parseExit(exitMap));
				}
				metroDetail.setExitList(exitList);
			}
			if (!CollectionUtils.isEmpty(transTimeListMap)) {
				List<MetroStartEndTime> transTimeList = new ArrayList<MetroStartEndTime>();
				for (Map<String, Object> transTimeMap : transTimeListMap) {
					transTimeList.add(parseTransTime(transTimeMap));
				}
				metroDetail.setTransTimeList(transTimeList);
			}
			result.setResult(metroDetail);
			return result;
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return null;
	}
	
	/**
	 * 获取换乘站点
	 * 
	 * @param userId
	 * @param cityCode
	 * @return
	 */
	public ResultVO<List<MetroStation>> getTransferStations(String userId, Long cityCode, RouteDetail startRoute, RouteDetail endRoute) {
		ResultVO<List<MetroStation>> result = null;
		try {
			//路由信息
			Map<String, Object> route = new HashMap<String, Object>();
			// Both routes go into one JSON object sent as a single routeInfo string. For example,
			// route 3/1 to route 8/2 produces keys routeCode 3, goBackType 1, toRouteCode 8 and
			// toGoBackType 2.
			route.put("routeCode", startRoute.getCode());
			route.put("goBackType", startRoute.getGoBackType());
			route.put("toRouteCode", endRoute.getCode());
			route.put("toGoBackType", endRoute.getGoBackType());
			JSONObject json = new JSONObject(route);
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("routeInfo", json.toString());
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/sList/transfer", param);
			result = convertStationList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 根据code查询地铁路由信息
	 * 
	 * @param userId
	 * @param cityCode
	 * @param routeCode
	 * @return
	 */
	public ResultVO<List<MetroLine>> getLinesByCode(String userId, Long cityCode, Long routeCode) {
		// Looks up lines by route code and shares convertLineList's status rules.
		ResultVO<List<MetroLine>> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("routeCode", routeCode.toString());
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/lList/code", param);
			result = convertLineList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 查询线路上的站点
	 * 
	 * @param userId
	 * @param cityCode
	 * @return
	 */
	public ResultVO<List<MetroStation>> getStationsOnLine(String userId, Long cityCode, Long routeCode, int goBackType) {
		// The station order in the list is the order of the server's "data" array; no sorting is
		// done here.
		ResultVO<List<MetroStation>> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("routeCode", routeCode.toString());
			param.put("goBackType", goBackType + "");
			
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/sList/line", param);
			result = convertStationList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 根据路由和站点查询第一班到达时间
	 * 
	 * @param userId
	 * @param cityCode
	 * @param routeCode
	 * @param goBackType
	 * @param stationName
	 * @param weekType
	 * @param time
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public ResultVO<MetroStation> getFirstArriveTime(String userId, Long cityCode, Long routeCode, int goBackType, String stationName, int weekType, int time, double longitude, double latitude) {
		// Unlike the other methods, this one creates the result before checking the response, so
		// the catch below has to reset it.
		ResultVO<MetroStation> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("routeCode", routeCode.toString());
			param.put("goBackType", goBackType + "");
			param.put("stationName", stationName);
			param.put("weekType", weekType + "");
			// time is sent as a plain integer string; its unit is whatever the endpoint expects,
			// and nothing here converts it.
			param.put("time", time + "");
			param.put("lng", longitude + ""); 
			param.put("lat", latitude + ""); 
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/firstArriveTime", param);
			result = new ResultVO<MetroStation>();
			if (resultVO == null) {
				result.setStatus(ResultCode.ERROR);
				return result;
			}
			result.setStatus(resultVO.getStatus());
			if (!resultVO.isSuccess() || CollectionUtils.isEmpty(resultVO.getResult())) {
				return result;
			}
			Map<String, Object> map = (Map<String, Object>) resultVO.getResult();
			Map<String, Object> stationMap = (Map<String, Object>) map.get("data");
			if (CollectionUtils.isEmpty(stationMap)) {
				return result;
			}
			// parseStation reads the generic "name", "seq" and "code" keys. The lines below then
			// overwrite them from "stationName", "stationSeq" and "stationCode", which this
			// endpoint uses, and add the depart, arrive, first and last times.
			MetroStation station = parseStation(stationMap);
			if (station != null) {
				station.setDepartTime(getStringResultVal(stationMap.get("departTime")));
				station.setArriveTime(getStringResultVal(stationMap.get("arriveTime")));
				station.setFirstTime(getStringResultVal(stationMap.get("firstTime")));
				station.setLastTime(getStringResultVal(stationMap.get("lastTime")));
				station.setName(getStringResultVal(stationMap.get("stationName")));
				station.setSeq(getIntegerResultVal(stationMap.get("stationSeq")));
				station.setCode(getLongResultVal(stationMap.get("stationCode")));
			}
			result.setResult(station);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
			// Discards any partly built result, so every exception gives null, as in the other
			// methods.
			result = null;
		}
		return result;
	}
	
	/**
	 * 查询到终点站发车时间
	 * 
	 * @param userId
	 * @param cityCode
	 * @return
	 */
	public ResultVO<List<MetroDepartTime>> getArriveDepartTimes(String userId, Long cityCode, Long lineCode, String stationName, int weekType, int time) {
		// Returns one MetroDepartTime per "data" entry, in server order. A null entry gives a null
		// element through parseDepartTime.
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("routeCode", lineCode.toString());
			param.put("stationName", stationName);
			param.put("weekType", weekType + "");
			param.put("time", time + "");
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/arriveAtationTime", param);
			ResultVO<List<MetroDepartTime>> result = new ResultVO<List<MetroDepartTime>>();
			if (resultVO == null) {
				result.setStatus(ResultCode.ERROR);
				return result;
			}
			result.setStatus(resultVO.getStatus());
			if (!resultVO.isSuccess() || CollectionUtils.isEmpty(resultVO.getResult())) {
				return result;
			}
			Map<String, Object> map = (Map<String, Object>) resultVO.getResult();
			List<Map<String, Object>> startEndTimeMapList = (List<Map<String, Object>>) map.get("data");
			if (CollectionUtils.isEmpty(startEndTimeMapList)) {
				return result;
			}
			List<MetroDepartTime> startEndTimeList = new ArrayList<MetroDepartTime>();
			for (Map<String, Object> startEndTimeMap : startEndTimeMapList) {
				startEndTimeList.add(parseDepartTime(startEndTimeMap));
			}
			result.setResult(startEndTimeList);
			return result;
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return null;
	}
	
	/**
	 * 根据站台名称获取线路
	 * 
	 * @param userId
	 * @param cityCode
	 * @return
	 */
	public ResultVO<List<MetroLine>> getLinesByStation(String userId, Long cityCode, String stationName) {
		// Returns every line through the named station, with the shared convertLineList handling.
		ResultVO<List<MetroLine>> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("stationName", stationName);
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/lList/station", param);
			result = convertLineList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 根据名称查询路由信息
	 * 
	 * @param userId
	 * @param cityCode
	 * @param name
	 * @return
	 */
	public ResultVO<List<MetroLine>> searchLinesByName(String userId, Long cityCode, String name, int goBackType) {
		ResultVO<List<MetroLine>> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			param.put("name", name);
			// goBackType is sent under the key "type", not "goBackType".
			param.put("type", goBackType + "");
			// Logs the full parameter map, userId included, before sending.
			LogUtil.logInfo("MetroRouteServer", "lin>>>>>>>>>" + param);
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/lList/likeName", param);
			result = convertLineList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 根据bdName搜索线路
	 * 
	 * @param userId
	 * @param cityCode
	 * @param bdName
	 * @param remark
	 * @return
	 */
	public ResultVO<List<MetroLine>> searchLinesByBdName(String userId, Long cityCode, String bdName, String remark) {
		ResultVO<List<MetroLine>> result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("cityCode", cityCode.toString());
			// bdName is sent under the generic "name" key, together with remark.
			param.put("name", bdName);
			param.put("remark", remark);
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/lList/bdname", param);
			result = convertLineList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
	
	/**
	 * 获取线路名称数组
	 * 
	 * @param userId
	 * @param cityCode
	 * @param routes
	 * @return
	 */
	public ResultVO<List<MetroStation>> getLineNames(String userId, Long cityCode, List<BaseStation> routes) {
		// An empty or null list returns null at once without a request, unlike the ERROR status
		// used when no response arrives.
		if (CollectionUtils.isEmpty(routes)) {
			return null;
		}
		ResultVO<List<MetroStation>> result = null;
		try {
			// Each route is serialized to a JSON string first. Building the JSONArray from these
			// strings makes routeInfo an array of JSON-encoded strings, not an array of nested
			// objects.
			List<String> strs = new ArrayList<String>();
			for (BaseStation route : routes) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("routeCode", route.getLineCode());
				param.put("goBackType", route.getType());
				param.put("stationName", route.getName());
				JSONObject json = new JSONObject(param);
				strs.add(json.toString());
			}
			JSONArray jsonArray = new JSONArray(strs);
			
			Map<String, String> toParam = new HashMap<String, String>();
			toParam.put("userId", userId);
			toParam.put("cityCode", cityCode.toString());
			toParam.put("routeInfo", jsonArray.toString());
			ResultVO<?> resultVO = sendPostRequest("/routedata/metro/csList/lineName", toParam);
			result = convertStationList(resultVO);
		} catch (Exception e) {
			LogUtil.logError("MetroRouteServer", "", e);
		}
		return result;
	}
}
