/*
 * Wraps the real-time bus endpoints: each public method turns its arguments into a map of string
 * parameters, posts it through the inherited sendPostRequest4RT, and turns the loosely typed Map
 * result into RTBusBaseInfo or RouteDetail objects. Responses go to one of three private parsers
 * that read overlapping sets of keys: a full row, a bus row plus route and current-station fields,
 * or just station sequence and road condition. Every public method catches any exception, logs it
 * and returns null. Callers must therefore handle a null return as well as an error status inside
 * a ResultVO.
 */
package com.bravavex.app.rtbus;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时公交
 * 
 */

public class RTBusService extends BaseServer {

	/**
	 * The Context goes to BaseServer, which supplies the request and value-conversion helpers that
	 * every method here calls.
	 */
	public RTBusService(Context context) {
		super(context);
	}

	/**
	 * 实时公交-列表V2
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<RTBusBaseInfo>> queryRouteDetail(int isLoadExplain, String userId, Long cityCode, Long routeCode,
			int goBackType, int stationSeq, String stationName, double lng, double lat, int searchType, String remark,
			Long maxTaskOrderId) {
		try {
			// A TreeMap iterates its keys alphabetically, so the parameter dump in the debug log
			// comes out in a fixed order.
			Map<String, String> params = new TreeMap<String, String>();
			params.put("isLoadExplain", isLoadExplain + "");
			params.put("userId", userId);
			// A null cityCode or routeCode throws here, and the catch below turns that into a null
			// return before any request is sent.
			params.put("cityCode", cityCode.toString());
			params.put("routeCode", routeCode.toString());
			params.put("goBackType", goBackType + "");
			params.put("stationSeq", stationSeq + "");
			params.put("stationName", stationName);
			params.put("lng", lng + "");
			params.put("lat", lat + "");
			params.put("searchType", searchType + "");
			params.put("remark", remark);
			// A missing maxTaskOrderId is sent as "0" rather than omitted.
			params.put("maxTaskOrderId", maxTaskOrderId == null ? "0" : maxTaskOrderId.toString());

			LogUtil.logDebug("RTBusService", "获取实时公交V2：" + params);
			ResultVO resultVO = this.sendPostRequest4RT("/rtbus/list/v2", params);
			LogUtil.logDebug("RTBusService", " 实时公交V2===== resultVO : " + resultVO);

			// A failed call or an empty result gives null, not a ResultVO with an error status; a
			// null resultVO throws on isSuccess and also ends as null through the catch.
			if (!resultVO.isSuccess() || resultVO.getResult() == null) {
				return null;
			}

			ResultVO<List<RTBusBaseInfo>> vo = new ResultVO<List<RTBusBaseInfo>>();
			Map<String, Object> result = (Map<String, Object>) resultVO.getResult();
			List<Map<String, Object>> busInfos = (List<Map<String, Object>>) result.get("busList");

			// The route-level status goes into the vo's data slot, separate from the bus list, so
			// it is filled even when no buses come back.
			RouteDetail routeDetail = new RouteDetail();
			routeDetail.setRunStatus(this.getIntegerResultVal(result.get("runStatus")));
			routeDetail.setRunMsg(this.getStringResultVal(result.get("runMsg")));
			routeDetail.setTaskFlag(this.getIntegerResultVal(result.get("taskFlag")));

			// Each nested section ("data", "currStation", "lineExplain") is optional; when it is
			// absent or empty, the matching RouteDetail fields stay unset.
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			if (!CollectionUtils.isEmpty(data)) {
				routeDetail.setNextStatus(this.getIntegerResultVal(data.get("nextStatus")));
				routeDetail.setNextContent(this.getStringResultVal(data.get("nextContent")));
				routeDetail.setNextTitle(this.getStringResultVal(data.get("nextTitle")));
			}

			Map<String, Object> currStation = (Map<String, Object>) result.get("currStation");
			if (!CollectionUtils.isEmpty(currStation)) {
				BaseStation baseStation = new BaseStation();
				baseStation.setName(this.getStringResultVal(currStation.get("currStationName")));
				baseStation.setStationCode(this.getStringResultVal(currStation.get("currStationCode")));
				// currStationCode is read twice, once kept as a string and once converted to a
				// long, so both station code fields are filled from the same value.
				baseStation.setCode(getLongResultVal(currStation.get("currStationCode")));
				baseStation.setSeq(this.getIntegerResultVal(currStation.get("currStationSeq")));
				routeDetail.setCurrStation(baseStation);
			}

			Map<String, Object> lineExplain = (Map<String, Object>) result.get("lineExplain");
			if (!CollectionUtils.isEmpty(lineExplain)) {
				RouteAdvert routeAdvert = new RouteAdvert();
				routeAdvert.setId(this.getLongResultVal(lineExplain.get("id")));
				routeAdvert.setContent(this.getStringResultVal(lineExplain.get("content")));
				routeAdvert.setUrl(this.getStringResultVal(lineExplain.get("url")));
				routeAdvert.setType(this.getIntegerResultVal(lineExplain.get("type")));
				routeAdvert.setWebTitle(this.getStringResultVal(lineExplain.get("webTitle")));
				routeAdvert.setDataType(this.getIntegerResultVal(lineExplain.get("dataType")));
				routeAdvert.setContentType(this.getIntegerResultVal(lineExplain.get("contentType")));
				routeAdvert.setImages(this.getStringResultVal(lineExplain.get("images")));
				// Has to run after setImages, because parseAdvertImages reads the raw images
				// string back from the advert to fill its image ids.
				this.parseAdvertImages(routeAdvert);

				routeDetail.setRouteAdvert(routeAdvert);
			}

			vo.setData(routeDetail);

			// With no buses, the vo carries only the RouteDetail and its result list is never set.
			if (CollectionUtils.isEmpty(busInfos)) {
				return vo;
			}

			List<RTBusBaseInfo> baseInfos = new ArrayList<RTBusBaseInfo>();
			for (Map<String, Object> busInfo : busInfos) {
				RTBusBaseInfo busBaseInfo = this.parseBusInfo(busInfo);
				baseInfos.add(busBaseInfo);
			}

			vo.setResult(baseInfos);

			return vo;
		} catch (Exception e) {
			LogUtil.logDebugWithThrowable("RTBusService", "", e);
		}

		return null;
	}

	/**
	 * 上报实时公交
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<RTBusBaseInfo> reportBus(String userId, RTBusBaseInfo baseInfo, String remark) {
		try {
			// Unlike the other requests, this one uses a HashMap, so the logged parameters have no
			// fixed order.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", baseInfo.getCityCode().toString());
			params.put("routeCode", baseInfo.getLineCode().toString());
			params.put("goBackType", baseInfo.getGoBackType() + "");
			params.put("currStationName", baseInfo.getCurrStationName());
			params.put("stationSeq", baseInfo.getStationSeq() + "");
			params.put("stationState", baseInfo.getStationstate() + "");
			params.put("busId", this.nullToEmpty(baseInfo.getBusId()));
			params.put("busNo", this.nullToEmpty(baseInfo.getBusNo()));
			params.put("dataType", this.nullToEmpty(baseInfo.getBusDataType() + ""));
			// systemType is a fixed "1" on every report, and remark is always sent empty whatever
			// the argument holds.
			params.put("systemType", "1");
			params.put("remark", "");

			LogUtil.logDebug("RTBusService", "上报实时公交" + params);
			ResultVO resultVO = this.sendPostRequest4RT("/rtbus/report/v2", params);
			LogUtil.logDebug("RTBusService", "上报实时公交返回" + resultVO);

			ResultVO<RTBusBaseInfo> returnVO = new ResultVO<RTBusBaseInfo>();

			// This check runs before the success check, so a response with no result reports ERROR
			// even if the server sent its own failure status.
			if (resultVO == null || CollectionUtils.isEmpty(resultVO.getResult())) {
				returnVO.setStatus(ResultCode.ERROR);
				return returnVO;
			}

			// When the server reports failure with a body, its own status is passed through
			// unchanged.
			if (!resultVO.isSuccess()) {
				returnVO.setStatus(resultVO.getStatus());
				return returnVO;
			}

			Map<String, Object> busInfo = (Map<String, Object>) resultVO.getResult();
			Map<String, Object> busData = (Map<String, Object>) busInfo.get("data");
			// A successful response without a "data" object is still treated as ERROR.
			if (CollectionUtils.isEmpty(busData)) {
				returnVO.setStatus(ResultCode.ERROR);
				return returnVO;
			}

			RTBusBaseInfo baseBusInfo = this.parseBusInfo(busData);

			// This is the only path in reportBus that sets SUCCESS, and it always comes with a
			// parsed bus.
			returnVO.setStatus(ResultCode.SUCCESS);
			returnVO.setResult(baseBusInfo);

			return returnVO;
		} catch (Exception e) {
			LogUtil.logError("RTBusService", "", e);
		}

		return null;
	}

	/**
	 * 批量获取实时公交
	 */
	@SuppressWarnings("unchecked")
	public List<RTBusBaseInfo> queryRTBusInfoList(String userId, Long cityCode, List<RTBusBaseInfo> busList) {
		// CollectionUtils checks the three inputs together; when it reports empty, null is
		// returned and no request is made.
		if (CollectionUtils.isEmpty(new Object[] { userId, cityCode, busList })) {
			return null;
		}

		try {
			// The bus list travels as one JSON array string in the "data" parameter; see
			// toJsonArray for the short keys.
			String body = this.toJsonArray(busList);

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("data", body);

			LogUtil.logDebug("RTBusService", "批量获取实时公交 V2:" + params);

			ResultVO resultVO = this.sendPostRequest4RT("/rtbus/batch/stat/v2", params);
			LogUtil.logDebug("RTBusService", "批量获取实时公交 V2:" + resultVO);

			// Failures give null, while a successful response with no rows gives an empty list
			// below, so callers can tell "nothing found" from "request failed".
			if (resultVO == null || !resultVO.isSuccess() || resultVO.getResult() == null) {
				return null;
			}

			Map<String, Object> result = (Map<String, Object>) resultVO.getResult();
			List<Map<String, Object>> busInfos = (List<Map<String, Object>>) result.get("data");
			if (CollectionUtils.isEmpty(busInfos)) {
				return new ArrayList<RTBusBaseInfo>();
			}

			List<RTBusBaseInfo> baseInfos = new ArrayList<RTBusBaseInfo>();
			for (Map<String, Object> businfo : busInfos) {
				// Uses parseBaseInfo rather than parseBusInfo, so each row also carries route
				// code, goBackType, and the current-station and next-status fields.
				RTBusBaseInfo baseInfo = this.parseBaseInfo(businfo);

				baseInfos.add(baseInfo);
			}

			return baseInfos;
		} catch (Exception e) {
			LogUtil.logError("RTBusService", "", e);
		}

		return null;
	}

	/**
	 * 批量获取路况
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<RTBusBaseInfo>> queryRoadConditions(String userId, Long cityCode, Long routeCode, int goBackType,
			String remark) {
		try {
			Map<String, String> params = new TreeMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("routeCode", routeCode.toString());
			params.put("goBackType", goBackType + "");
			params.put("systemType", "1");
			params.put("remark", remark);

			ResultVO resultVO = this.sendPostRequest4RT("/rtRoadCondition/list/v2", params);

			ResultVO<List<RTBusBaseInfo>> vo = new ResultVO<List<RTBusBaseInfo>>();

			// Three failure cases: no response gives ERROR, a server failure keeps the server's
			// status, and a success with no result body gives ERROR again.
			if (resultVO == null) {
				vo.setStatus(ResultCode.ERROR.getValue());
				return vo;
			}

			if (!resultVO.isSuccess()) {
				vo.setStatus(resultVO.getStatus());
				return vo;
			}

			if (resultVO.getResult() == null) {
				vo.setStatus(ResultCode.ERROR.getValue());
				return vo;
			}

			Map<String, Object> result = (Map<String, Object>) resultVO.getResult();
			List<Map<String, Object>> roadConditions = (List<Map<String, Object>>) result.get("roadConditionList");

			// SUCCESS is set before the list check, so an empty road-condition list still counts
			// as success, with no result list.
			vo.setStatus(ResultCode.SUCCESS.getValue());

			if (CollectionUtils.isEmpty(roadConditions)) {
				return vo;
			}

			List<RTBusBaseInfo> baseInfos = new ArrayList<RTBusBaseInfo>();
			for (Map<String, Object> busInfo : roadConditions) {
				// Only stationSeq and roadCondition are filled on each returned object; every
				// other field stays at its default.
				RTBusBaseInfo busBaseInfo = this.parseRoadCondition(busInfo);
				baseInfos.add(busBaseInfo);
			}

			vo.setResult(baseInfos);

			return vo;
		} catch (Exception e) {
			LogUtil.logError("RTBusService", "", e);
		}

		return null;
	}

	/**
	 * 获取实时公交-单条线路V2
	 */
	@SuppressWarnings("unchecked")
	public RTBusBaseInfo queryRTBusInfo(String userId, Long cityCode, Long routeCode, int goBackType, String stationName,
			int stationSeq, double lat, double lng, int searchType, String remark) {
		try {
			Map<String, String> params = new TreeMap<String, String>();
			params.put("userId", userId);
			params.put("cityCode", cityCode.toString());
			params.put("routeCode", routeCode.toString());
			params.put("goBackType", goBackType + "");
			params.put("stationName", stationName);
			params.put("stationSeq", stationSeq + "");
			params.put("lng", lng + "");
			params.put("lat", lat + "");

			// A searchType of 0 is sent as 1 and any other value is sent as it is; for example 0
			// becomes "1" and 3 stays "3". The debug log below prints the caller's original value.
			int stype = searchType == 0 ? 1 : searchType;
			params.put("searchType", stype + "");
			params.put("remark", remark);

			LogUtil.logDebug("RTBusService", "<<<<<<<<<<<<<<<  请求实时公交 参数 : =   " + userId + "  " + cityCode + "  "
					+ routeCode + "  " + goBackType + "  " + stationName + "   " + lat + "  " + lng + "  " + searchType);
			ResultVO resultVO = this.sendPostRequest4RT("/rtbus/stat/v2", params);

			LogUtil.logDebug("RTBusService", "获取实时-单条线路V2" + resultVO);
			// A null response throws on isSuccess and ends as null through the catch; a failed or
			// empty response returns null directly.
			if (!resultVO.isSuccess() || resultVO.getResult() == null) {
				return null;
			}

			Map<String, Object> result = (Map<String, Object>) resultVO.getResult();
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			// A response without a "data" object gives null, the same as a failure.
			if (CollectionUtils.isEmpty(data)) {
				return null;
			}

			return this.parseBaseInfo(data);
		} catch (Exception e) {
			LogUtil.logDebugWithThrowable("RTBusService", "", e);
		}

		return null;
	}

	/**
	 * Maps one bus entry for the list and report calls; it includes "warn" but not the route or
	 * current-station keys, and the response key "seat" fills seatStatus.
	 */
	private RTBusBaseInfo parseBusInfo(Map<String, Object> busInfo) {

		RTBusBaseInfo baseBusInfo = new RTBusBaseInfo();
		baseBusInfo.setBusDataType(this.getIntegerResultVal(busInfo.get("dataType")));
		baseBusInfo.setBusId(this.getStringResultVal(busInfo.get("busId")));
		baseBusInfo.setBusNo(this.getStringResultVal(busInfo.get("busNo")));
		baseBusInfo.setBusNum(this.getIntegerResultVal(busInfo.get("busNum")));
		baseBusInfo.setStationSeq(this.getIntegerResultVal(busInfo.get("stationSeq")));
		baseBusInfo.setDistance(this.getDoubleResultVal(busInfo.get("distance")));
		baseBusInfo.setWaittime(this.getIntegerResultVal(busInfo.get("waittime")));
		baseBusInfo.setSurplusStationCount(this.getDoubleResultVal(busInfo.get("surplusStationCount")));
		baseBusInfo.setStationstate(this.getIntegerResultVal(busInfo.get("stationState")));
		baseBusInfo.setSeatStatus(this.getIntegerResultVal(busInfo.get("seat")));
		baseBusInfo.setRoadCondition(this.getIntegerResultVal(busInfo.get("roadCondition")));
		baseBusInfo.setStationCode(this.getStringResultVal(busInfo.get("stationCode")));
		baseBusInfo.setStationName(this.getStringResultVal(busInfo.get("stationName")));
		baseBusInfo.setLng(this.getDoubleResultVal(busInfo.get("lng")));
		baseBusInfo.setLat(this.getDoubleResultVal(busInfo.get("lat")));
		baseBusInfo.setWarn(this.getIntegerResultVal(busInfo.get("warn")));

		return baseBusInfo;
	}

	/**
	 * Maps one entry for the batch and single-line queries; it adds route code (as lineCode),
	 * goBackType, current-station and next-status fields on top of the bus fields, but not "warn".
	 */
	private RTBusBaseInfo parseBaseInfo(Map<String, Object> businfo) {

		RTBusBaseInfo baseInfo = new RTBusBaseInfo();
		baseInfo.setBusDataType(this.getIntegerResultVal(businfo.get("dataType")));
		baseInfo.setBusId(this.getStringResultVal(businfo.get("busId")));
		baseInfo.setBusNum(this.getIntegerResultVal(businfo.get("busNum")));
		baseInfo.setBusNo(this.getStringResultVal(businfo.get("busNo")));
		baseInfo.setStationSeq(this.getIntegerResultVal(businfo.get("stationSeq")));
		baseInfo.setDistance(this.getDoubleResultVal(businfo.get("distance")));
		baseInfo.setWaittime(this.getIntegerResultVal(businfo.get("waittime")));
		baseInfo.setStationstate(this.getIntegerResultVal(businfo.get("stationState")));
		baseInfo.setSurplusStationCount(this.getDoubleResultVal(businfo.get("surplusStationCount")));
		baseInfo.setSeatStatus(this.getIntegerResultVal(businfo.get("seat")));
		baseInfo.setRoadCondition(this.getIntegerResultVal(businfo.get("roadCondition")));
		baseInfo.setSeatStatus(this.getIntegerResultVal(businfo.get("seat")));
		baseInfo.setLineCode(this.getLongResultVal(businfo.get("routeCode")));
		baseInfo.setGoBackType(this.getIntegerResultVal(businfo.get("goBackType")));
		baseInfo.setCurrStationSeq(this.getIntegerResultVal(businfo.get("currStationSeq")));
		baseInfo.setCurrStationName(this.getStringResultVal(businfo.get("currStationName")));
		baseInfo.setCurrStationCode(this.getLongResultVal(businfo.get("currStationCode")));
		baseInfo.setStationCode(this.getStringResultVal(businfo.get("stationCode")));
		baseInfo.setStationName(this.getStringResultVal(businfo.get("stationName")));
		baseInfo.setLng(this.getDoubleResultVal(businfo.get("lng")));
		baseInfo.setLat(this.getDoubleResultVal(businfo.get("lat")));

		baseInfo.setNextStatus(this.getIntegerResultVal(businfo.get("nextStatus")));
		baseInfo.setNextTitle(this.getStringResultVal(businfo.get("nextTitle")));
		baseInfo.setNextContent(this.getStringResultVal(businfo.get("nextContent")));

		return baseInfo;
	}

	/**
	 * Road-condition entries carry only a station sequence and a condition value, so only those
	 * two fields are read.
	 */
	private RTBusBaseInfo parseRoadCondition(Map<String, Object> businfo) {

		RTBusBaseInfo baseInfo = new RTBusBaseInfo();
		baseInfo.setStationSeq(this.getIntegerResultVal(businfo.get("stationSeq")));
		baseInfo.setRoadCondition(this.getIntegerResultVal(businfo.get("roadCondition")));

		return baseInfo;
	}

	/**
	 * Used for request values and JSON fields where a null String would otherwise end up as a null
	 * entry.
	 */
	private String nullToEmpty(String e) {
		return e == null ? "" : e;
	}

	/**
	 * 拼装实时公交状态信息json格式，用于批量获取实时公交状态
	 */
	private String toJsonArray(List<RTBusBaseInfo> busList) {
		// An empty list gives null, which queryRTBusInfoList then sends as its "data" parameter.
		if (CollectionUtils.isEmpty(busList)) {
			return null;
		}

		JsonArray array = new JsonArray();

		for (RTBusBaseInfo bus : busList) {
			JsonObject json = new JsonObject();

			// Each bus becomes one object with short keys: rc from getLineCode, gbt from
			// getGoBackType, css and csn from the current station's sequence and name, lat and
			// lng, st from getLoadType, and rmk always empty.
			json.addProperty("rc", bus.getLineCode());
			json.addProperty("gbt", bus.getGoBackType());
			json.addProperty("css", bus.getCurrStationSeq());
			json.addProperty("csn", this.nullToEmpty(bus.getCurrStationName()));
			json.addProperty("lat", bus.getLat());
			json.addProperty("lng", bus.getLng());
			json.addProperty("st", bus.getLoadType());
			json.addProperty("rmk", "");

			array.add(json);
		}

		return array.toString();
	}

	/**
	 * 解析广告图片
	 */
	private void parseAdvertImages(RouteAdvert advert) {
		// images holds a JSON array of objects, each with an int "t" and a string "m"; a blank
		// value leaves both image ids unset.
		String images = advert.getImages();
		if (StringUtils.isBlank(images)) {
			return;
		}

		try {
			JSONArray jsonArray = new JSONArray(images);
			// Entries whose "t" matches neither route type are skipped, and a later entry with the
			// same type overwrites the earlier id.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				// getInt throws when "t" is missing or not a number, which stops the loop, but ids
				// already set by earlier entries are kept.
				int type = json.getInt("t");
				// optString gives an empty string when "m" is missing, so the image id is set to
				// "" rather than left unset.
				String mediaId = json.optString("m");

				if (type == RouteType.ROUTE_TOP.getValue()) {
					advert.setImageId(mediaId);
				} else if (type == RouteType.ROUTE_BUS.getValue()) {
					advert.setImageId2(mediaId);
				}
			}
		} catch (JSONException e) {
			LogUtil.logError("RTBusService", "", e);
		}

	}

}
