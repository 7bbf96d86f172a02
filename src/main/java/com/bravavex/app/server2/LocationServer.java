/*
 * Uploads one Location to the /stat/location endpoint and reads a count back from the reply. Both
 * public methods build the same string parameter map and post it with the inherited
 * sendPostRequest. They copy the reply status and, on success, take one integer from the reply's
 * map result: the share count in one method, the task count in the other. Neither method throws; a
 * missing reply or any exception yields an ERROR status.
 */
package com.bravavex.app.server2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置上传Server
 */
public class LocationServer extends BaseServer {

	public LocationServer(Context context) {
		super(context);
	}

	/**
	 * 位置上传（返回分享数量）
	 */
	public ResultVO<Integer> uploadLocation(Location location) {
		// The result is set only when the reply status is SUCCESS, so callers should check the
		// status before reading it.
		ResultVO<Integer> resultVO = new ResultVO<Integer>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", location.getUserId());
			params.put("upId", location.getUpId());
			params.put("locType", location.getLocType()+"");
			// The three code fields fall back to an empty string when null. The other values
			// appended to "" are sent as their text form, so a null reference there would be sent
			// as "null".
			params.put("cityCode", location.getCityCode()==null?"":location.getCityCode().toString());
			params.put("travelWay", location.getTravelWay()+"");
			params.put("routeCode", location.getRouteCode()==null?"":location.getRouteCode().toString());
			params.put("goBackType", location.getGoBackType()+"");
			params.put("stationSeq", location.getStationSeq()+"");
			params.put("stationCode", location.getStationCode()==null?"":location.getStationCode().toString());
			params.put("stationName", location.getStationName());
			params.put("province", location.getProvince());
			params.put("city", location.getCity());
			params.put("district", location.getDistrict());
			params.put("address", location.getAddress());
			params.put("lng", location.getLng()+"");
			params.put("lat", location.getLat()+"");
			params.put("radius", location.getRadius()+"");
			params.put("busNo", location.getBusNo());
			params.put("busId", location.getBusId());
			// The server's locTime is filled from the location's creation time.
			params.put("locTime", location.getCreateTime()+"");
			params.put("locMode", location.getLocMode()+"");
			params.put("deviceId", location.getDeviceId());
			
			ResultVO<?> rawResultVO = sendPostRequest("/stat/location", params);

			// A null reply is treated as a failed request.
			if (null == rawResultVO) {
				resultVO.setStatus(ResultCode.ERROR.getValue());
			} else {
				resultVO.setStatus(rawResultVO.getStatus());
				if(rawResultVO.getStatus()==ResultCode.SUCCESS.getValue()){
					if(rawResultVO.getResult()==null){
						// -1 marks a successful reply that carried no usable count; here the reply
						// had no result at all.
						resultVO.setResult(-1);
					} else {
						// A result that is not a Map throws ClassCastException, which the catch
						// below turns into ERROR.
						Map dataMap=(Map)rawResultVO.getResult();
						if(CollectionUtils.isEmpty(dataMap)){
							resultVO.setResult(-1);
						} else {
							// For example, a result map {shareCount=3} gives 3, while a map
							// without that key gives -1. A value that is not an Integer also
							// throws into the catch.
							Integer shareCount=(Integer) dataMap.get("shareCount");
							resultVO.setResult(shareCount==null?-1:shareCount);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null location, is logged and reported only through the
			// ERROR status.
			LogUtil.logError("LocationServer", "", e);
			resultVO.setStatus(ResultCode.ERROR.getValue());
		}
		return resultVO;
	}
	
	/**
	 * 位置上传（返回任务数量）
	 */
	public ResultVO<Integer> uploadLocationTasks(Location location) {
		ResultVO<Integer> resultVO = new ResultVO<Integer>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", location.getUserId());
			params.put("upId", location.getUpId());
			params.put("locType", location.getLocType()+"");
			params.put("cityCode", location.getCityCode()==null?"":location.getCityCode().toString());
			params.put("travelWay", location.getTravelWay()+"");
			params.put("routeCode", location.getRouteCode()==null?"":location.getRouteCode().toString());
			params.put("goBackType", location.getGoBackType()+"");
			params.put("stationSeq", location.getStationSeq()+"");
			params.put("stationCode", location.getStationCode()==null?"":location.getStationCode().toString());
			params.put("stationName", location.getStationName());
			params.put("province", location.getProvince());
			params.put("city", location.getCity());
			params.put("district", location.getDistrict());
			params.put("address", location.getAddress());
			params.put("lng", location.getLng()+"");
			params.put("lat", location.getLat()+"");
			params.put("radius", location.getRadius()+"");
			params.put("busNo", location.getBusNo());
			params.put("busId", location.getBusId());
			params.put("locTime", location.getCreateTime()+"");
			params.put("locMode", location.getLocMode()+"");
			params.put("deviceId", location.getDeviceId());
			
			// This uses the same endpoint and parameters as uploadLocation; only the key read from
			// the reply differs.
			ResultVO<?> rawResultVO = sendPostRequest("/stat/location", params);

			if (null == rawResultVO) {
				resultVO.setStatus(ResultCode.ERROR.getValue());
			} else {
				resultVO.setStatus(rawResultVO.getStatus());
				if(rawResultVO.getStatus()==ResultCode.SUCCESS.getValue()){
					if(rawResultVO.getResult()==null){
						resultVO.setResult(-1);
					} else {
						Map dataMap=(Map)rawResultVO.getResult();
						if(CollectionUtils.isEmpty(dataMap)){
							resultVO.setResult(-1);
						} else {
							// A reply map such as {taskCount=2} yields 2, and a missing key yields
							// -1.
							Integer taskCount=(Integer) dataMap.get("taskCount");
							resultVO.setResult(taskCount==null?-1:taskCount);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("LocationServer", "", e);
			resultVO.setStatus(ResultCode.ERROR.getValue());
		}
		return resultVO;
	}
	
}
