/*
 * Reports a rider boarding and alighting to the server by flattening a UserUpDownVO into string
 * form parameters for "/stat/user/up" or "/stat/user/down", then reducing the reply to a boolean.
 * Both methods send the record's id as "upId", so the down report refers to the same record the up
 * report sent. Any exception is logged and turned into false rather than passed to the caller.
 */
package com.bravavex.app.server.user2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘客上下车上报
 */
public class UserUpDownServer extends BaseServer{

	public UserUpDownServer(Context context) {
		super(context);
	}
	
	/**
	 * 乘客上车上报
	 * @param userUpdownVO 乘客上车信息
	 * @return 是否上报成功
	 */
	public boolean reportUp(UserUpDownVO userUpdownVO) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userUpdownVO.getUserId());
			params.put("upId", userUpdownVO.getId());
			// getCityCode() and getUpStationCode() are dereferenced without a null check; a null
			// value throws here, is caught below, and the method returns false without sending
			// anything.
			params.put("cityCode", userUpdownVO.getCityCode().toString());
			params.put("travelWay",userUpdownVO.getTravelWay()+"");
			params.put("routeCode",userUpdownVO.getRouteCode() +"");
			params.put("goBackType",userUpdownVO.getGoBackType() +"");
			params.put("locType",userUpdownVO.getUpLocType() + "");
			params.put("stationSeq",userUpdownVO.getUpStationSeq() + "");
			params.put("stationCode",userUpdownVO.getUpStationCode().toString());
			params.put("stationName",userUpdownVO.getUpStationName());
			params.put("lng",userUpdownVO.getUpLng()+"");
			params.put("lat",userUpdownVO.getUpLat()+"");
			params.put("downStationSeq",userUpdownVO.getDfDownStationSeq()+"");
			// The planned alighting station code is optional, and a null code is sent as an empty
			// string.
			params.put("downStationCode",(userUpdownVO.getDfDownStationCode()==null) ? "" :userUpdownVO.getDfDownStationCode().toString());
			params.put("downStationName",userUpdownVO.getDfDownStationName());
			params.put("downLng",userUpdownVO.getDfDownLng()+"");
			params.put("downLat",userUpdownVO.getDfDownLat()+"");
			params.put("busNo",userUpdownVO.getBusNo());
			params.put("busId",userUpdownVO.getBusId());
			params.put("currAddress",userUpdownVO.getCurrAddressInfo());
			ResultVO<?> resultVO = sendPostRequest("/stat/user/up", params);
			// Only the success flag is checked here, while reportDown also requires a non-null
			// result.
			if(resultVO.isSuccess()){
				return true;
			}
		} catch (Exception e) {
			LogUtil.logError("UserUpdownServer", "", e);
		}
		return false;
	}
	/**
	 * 乘客乘车结束上报
	 * @param userUpDown 乘客乘车结束信息
	 * @return boolean
	 */
	public boolean reportDown(UserUpDownVO userUpDown) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",userUpDown.getUserId());
			params.put("upId", userUpDown.getId());
			params.put("locType",userUpDown.getDownLocType() + "");
			params.put("stationSeq",userUpDown.getDownStationSeq() + "");
			params.put("stationCode",userUpDown.getDownStationCode() == null ? "" : userUpDown.getDownStationCode().toString());
			params.put("stationName",userUpDown.getDownStationName());
			params.put("lng",userUpDown.getDownLng()+"");
			params.put("lat",userUpDown.getDownLat()+"");
			params.put("currAddress",userUpDown.getCurrAddressInfo());
			
			ResultVO<?> resultVO = sendPostRequest("/stat/user/down", params);
			// Returning true needs both the success flag and a non-null result payload, so a
			// successful reply that carries no result counts as failure.
			if(resultVO.isSuccess() && resultVO.getResult() != null){
				return true;
			}
		} catch (Exception e) {
			LogUtil.logError("UserUpdownServer", "", e);
		}
		return false;
	}

}
