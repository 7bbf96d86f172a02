/*
 * Fetches a list of user footprints from the server and turns each returned entry into a FootVO.
 * getFootList posts the query, unwraps the result's data.lately array and passes each map to
 * toFootVO, which copies the fields through the BaseServer value helpers.
 */
package com.bravavex.app.foot;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.foot.FootVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootService extends BaseServer {

	public FootService(Context context) {
		super(context);
	}
	
	private FootVO toFootVO(Map<String, Object> footMap) {
		FootVO footVO = new FootVO();
		footVO.setUserId(getStringResultVal(footMap.get("userId")));
		footVO.setNickName(getStringResultVal(footMap.get("nickName")));
		footVO.setSignature(getStringResultVal(footMap.get("signature")));
		footVO.setHeadImg(getStringResultVal(footMap.get("headImg")));
		footVO.setLevel(getIntegerResultVal(footMap.get("level")));
		footVO.setSex(getIntegerResultVal(footMap.get("sex")));
		footVO.setUserType(getIntegerResultVal(footMap.get("userType")));
		footVO.setTime(getLongResultVal(footMap.get("time")));
		footVO.setDistance(getDoubleResultVal(footMap.get("distance")));
		return footVO;
	}

	public List<FootVO> getFootList(String userId,Long cityCode, int travelWay,Long routeCode, 
			int goBackType, Long stationCode, String stationName, Long maxValue,
			int searchType,int pageSize, String address, double lng, double lat){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// cityCode, routeCode, stationCode and maxValue must not be null: toString is called on
		// them directly, and this method has no catch, so a null throws to the caller.
		params.put("cityCode", cityCode.toString());
		params.put("travelWay", travelWay + "");
		params.put("routeCode", routeCode.toString());
		params.put("goBackType", goBackType + "");
		params.put("stationCode", stationCode.toString());
		params.put("stationName", stationName);
		params.put("maxValue", maxValue.toString());
		params.put("searchType", searchType + "");
		params.put("pageSize", pageSize + "");
		params.put("address", address);
		params.put("lng", lng + "");
		params.put("lat", lat + "");
		LogUtil.logErrorSimple("FootServer", " 请求足迹列表 =====  " + params.toString() );
		ResultVO vo = sendPostRequest("/stat/vehicle/waitUser/list", params);
		LogUtil.logErrorSimple("FootServer", " 返回足迹列表 =====  " + vo );
		List<FootVO> footList = null;
		// A missing response or a failed status yields null, which callers can tell apart from the
		// empty list returned when the call succeeded but found nothing.
		if(vo == null){
			return footList;
		}
		if(!vo.isSuccess()){
			return footList;
		}
		footList = new ArrayList<FootVO>();
		if(vo.getResult()!=null){
			Map<String, Object> resultMap = (Map<String, Object>) vo.getResult();
			// The result must be shaped as data.lately; a result without a data map makes the
			// lookup below throw, again uncaught.
			Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
			List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("lately");
			if (!CollectionUtils.isEmpty(datas)) {
				for (Map<String, Object> obj : datas) {
					FootVO foot = toFootVO(obj);
					footList.add(foot);
				}
			}
		}
		return footList;
	}
}
