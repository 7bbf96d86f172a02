/*
 * Builds string-keyed parameter maps for three chat-server endpoints and posts each map through
 * the inherited sendPostRequest4Chat. It then turns the loosely typed reply into RealTimeDetail
 * objects: a map whose "data" entry holds a "list" of item maps plus other fields. Each public
 * method calls exactly one private converter, and those converters are the only code here that
 * reads the reply layout. Each public method logs the request and the reply, and on any exception
 * it logs the error and returns null.
 */
package com.bravavex.app.server3;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.realtime.RealTimeDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播服务请求层
 */
public class RealTimeServer extends BaseServer{

	public RealTimeServer(Context context) {
		super(context);
	}
	
	/**
	 * 将返回信息转换成直播详情
	 * @param result
	 * @return
	 */
	private RealTimeDetail toRealTimeDetail(ResultVO<?> result){
		// A null or unsuccessful reply yields null; a successful one always yields a new object,
		// even when the list is absent.
		RealTimeDetail realTimeDetail = null;
		if(result != null && result.isSuccess()){
			Map<String, Object> resultItem = (Map<String, Object>)result.getResult();
			// Assumes the reply result is a map holding a "data" map. If "data" is missing,
			// resultItem becomes null and the next get throws, which the public caller catches and
			// turns into null.
			resultItem = (Map<String, Object>)resultItem.get("data");
			realTimeDetail = new RealTimeDetail();
			List<Map<String, Object>> realTimeInfoList = (List<Map<String, Object>>)resultItem.get("list");
			// With a missing or empty list, realTimeUserList stays unset, but count below is still
			// read.
			if(!CollectionUtils.isEmpty(realTimeInfoList)){
				List<RealTimeDetail> realTimeList = new ArrayList<RealTimeDetail>();
				for(Map<String, Object> realTimeItem:realTimeInfoList){
					RealTimeDetail detail = new RealTimeDetail();
					
					detail.setUserId(getStringResultVal(realTimeItem.get("userId")));
					detail.setNickName(getStringResultVal(realTimeItem.get("nickName")));
					detail.setHeadImg(getStringResultVal(realTimeItem.get("headImg")));
					detail.setRoomId(getStringResultVal(realTimeItem.get("roomId")));
					// Only five fields are copied per item here, fewer than toRealTimeList copies.
					detail.setTime(getLongResultVal(realTimeItem.get("time")));
					
					realTimeList.add(detail);
				}
				realTimeDetail.setRealTimeUserList(realTimeList);
			}
			
			// The outer object serves as a container that holds the item list and the total count.
			realTimeDetail.setCount(getIntegerResultVal(resultItem.get("count")));
		}
		return realTimeDetail;
	}
	
	/**
	 * 将返回信息转化为String返回值
	 * @param result
	 * @return
	 */
	private ResultVO<String> toRoomIdResult(ResultVO<?> result){
		// A null reply gives null, but an unsuccessful reply still returns a ResultVO carrying its
		// status with no result, so callers can tell failure apart from no reply.
		if(result == null)
			return null;
		ResultVO<String> dataResult = new ResultVO<String>();
		dataResult.setStatus(result.getStatus());
		if(result.isSuccess()){
			Map<String, Object> resultItem = (Map<String, Object>)result.getResult();
			resultItem = (Map<String, Object>)resultItem.get("data");
			// The room id is read from data.roomId.
			dataResult.setResult(getStringResultVal(resultItem.get("roomId")));
		}
		return dataResult;
	}
	
	/**
	 * 将返回信息转换成实体对象
	 * @param result
	 * @return
	 */
	private ResultVO<List<RealTimeDetail>> toRealTimeList(ResultVO<?> result){
		// Unlike toRoomIdResult, an unsuccessful reply gives null here rather than a ResultVO
		// carrying the failed status.
		ResultVO<List<RealTimeDetail>> dataResult = null;
		if(result != null && result.isSuccess()){
			dataResult = new ResultVO<List<RealTimeDetail>>();
			dataResult.setStatus(result.getStatus());
			Map<String, Object> resultItem = (Map<String, Object>)result.getResult();
			resultItem = (Map<String, Object>)resultItem.get("data");
			List<Map<String, Object>> realTimeInfoList = (List<Map<String, Object>>)resultItem.get("list");
			// An empty or missing list leaves the result unset while the status is still copied.
			if(!CollectionUtils.isEmpty(realTimeInfoList)){
				List<RealTimeDetail> realTimeList = new ArrayList<RealTimeDetail>();
				for(Map<String, Object> realTimeItem:realTimeInfoList){
					RealTimeDetail detail = new RealTimeDetail();
					
					detail.setId(getLongResultVal(realTimeItem.get("id")));
					detail.setRoomId(getStringResultVal(realTimeItem.get("roomId")));
					detail.setUserId(getStringResultVal(realTimeItem.get("userId")));
					detail.setHeadImg(getStringResultVal(realTimeItem.get("headImg")));
					detail.setNickName(getStringResultVal(realTimeItem.get("nickName")));
					detail.setCoin(getIntegerResultVal(realTimeItem.get("coin")));
					detail.setContent(getStringResultVal(realTimeItem.get("content")));
					detail.setImageId(getStringResultVal(realTimeItem.get("imageId")));
					detail.setRouteCode(getLongResultVal(realTimeItem.get("routeCode")));
					detail.setGoBackType(getIntegerResultVal(realTimeItem.get("goBackType")));
					detail.setRouteName(getStringResultVal(realTimeItem.get("routeName")));
					detail.setStartStation(getStringResultVal(realTimeItem.get("startStation")));
					detail.setEndStation(getStringResultVal(realTimeItem.get("endStation")));
					detail.setSortVal(getLongResultVal(realTimeItem.get("sortVal")));
					detail.setTime(getLongResultVal(realTimeItem.get("time")));
					
					realTimeList.add(detail);
				}
				dataResult.setResult(realTimeList);
			}
		}
		return dataResult;
	}
	
	/**
	 * 获取直播列表
	 * @param userId
	 * @param type
	 * @param cityCode
	 * @param routeCode
	 * @param direction
	 * @param maxValue
	 * @param pageSize
	 * @param searchType
	 * @return
	 */
	public ResultVO<List<RealTimeDetail>> getRealTimeList(String userId, int type, Long cityCode,
			Long routeCode, int direction, Long maxValue, int pageSize, int searchType) {
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId);
			params.put("type", type+"");
			// A null code is sent as an empty string rather than being left out of the map.
			params.put("cityCode", cityCode==null?"":cityCode.toString());
			params.put("routeCode", routeCode==null?"":routeCode.toString());
			// The direction argument is sent under the key goBackType.
			params.put("goBackType", direction+"");
			// A null maxValue is sent as "0", for example on a first request that has no earlier
			// value to continue from.
			params.put("maxValue", maxValue==null?"0":maxValue.toString());
			params.put("pageSize", pageSize+"");
			params.put("searchType", searchType+"");
			LogUtil.logDebug("RealTimeServer", "获取公交直播信息"+params);
			ResultVO<?> result = sendPostRequest4Chat("/talk/room/realTime/list", params);
			LogUtil.logDebug("RealTimeServer", "公交直播信息返回"+result);
			return toRealTimeList(result);
		} catch (Exception e) {
			LogUtil.logError("RealTimeServer", "", e);
		}
		// Reached only after an exception has been caught and logged.
		return null;
	}
	
	/**
	 * 开启直播
	 * @param userId
	 * @param type
	 * @param imageId
	 * @param coin
	 * @param upId
	 * @param upSeq
	 * @param downSeq
	 * @param cityCode
	 * @param routeCode
	 * @param direction
	 * @param content
	 * @param remark
	 * @param locCityCode
	 * @param address
	 * @param lat
	 * @param lon
	 * @return
	 */
	public ResultVO<String> openRealTime(String userId, int type, String imageId,int coin, String upId, int upSeq,
			int downSeq,Long cityCode,Long routeCode,int direction,String content,String remark,
			Long locCityCode,String address,double lat,double lon) {
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId);
			params.put("type", type+"");
			// String arguments are put into the map as given, with no null substitution, unlike
			// the Long codes.
			params.put("imageId", imageId);
			params.put("coin", coin+"");
			params.put("upId", upId);
			params.put("upSeq", upSeq+"");
			params.put("downSeq", downSeq+"");
			params.put("cityCode", cityCode==null?"":cityCode.toString());
			params.put("routeCode", routeCode==null?"":routeCode.toString());
			params.put("goBackType", direction+"");
			params.put("content", content);
			params.put("remark", remark);
			// The location city code is sent as currCityCode, and longitude is sent below as lng.
			params.put("currCityCode", locCityCode==null?"":locCityCode.toString());
			params.put("address", address);
			// Concatenation uses Double.toString, so 31.2 is sent as "31.2".
			params.put("lat", lat+"");
			params.put("lng", lon+"");
			LogUtil.logDebug("RealTimeServer", "开启直播间"+params);
			ResultVO<?> result = sendPostRequest4Chat("/talk/room/realTime/open", params);
			LogUtil.logDebug("RealTimeServer", "开启直播间返回"+result);
			// The room id comes from the reply's data map, and a failed reply keeps its status.
			return toRoomIdResult(result);
		} catch (Exception e) {
			LogUtil.logError("RealTimeServer", "", e);
		}
		return null;
	}
	
	/**
	 * 获取用户当前直播
	 * @param userId
	 * @param type
	 * @param cityCode
	 * @param routeCode
	 * @param direction
	 * @return
	 */
	public RealTimeDetail getLastRealTime(String userId, int type, Long cityCode,
			Long routeCode, int direction) {
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId);
			params.put("type", type+"");
			params.put("cityCode", cityCode==null?"":cityCode.toString());
			params.put("routeCode", routeCode==null?"":routeCode.toString());
			params.put("goBackType", direction+"");
			LogUtil.logDebug("RealTimeServer", "获取公交直播信息"+params);
			// Same parameters as the list request, minus paging, sent to the list/last endpoint.
			ResultVO<?> result = sendPostRequest4Chat("/talk/room/realTime/list/last", params);
			LogUtil.logDebug("RealTimeServer", "公交直播信息返回"+result);
			// Reads only the first five item fields and the total count.
			return toRealTimeDetail(result);
		} catch (Exception e) {
			LogUtil.logError("RealTimeServer", "", e);
		}
		return null;
	}
	
}
