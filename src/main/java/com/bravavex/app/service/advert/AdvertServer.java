/*
 * Reports one ad display event to the server. saveAdvertStat flattens its arguments into a string
 * map and posts it: the user, the ad id, display details, click and close flags, and location. It
 * returns the raw ResultVO, or null if building or sending the request throws.
 */
package com.bravavex.app.service.advert;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 标题：保存广告展示结果
 */
public class AdvertServer extends BaseServer {

	public AdvertServer(Context context){
		super(context);
	}
	
	
	/**
	 * 保存广告数据行为采集
	 * @param userId
	 * @param userType
	 * @param type
	 * @param ids
	 * @param showType
	 * @param contentType
	 * @param showTime
	 * @param showStatus
	 * @param click
	 * @param clickTag
	 * @param close
	 * @param cityCode
	 * @param routeCode
	 * @param goBackType
	 * @return
	 */
	public ResultVO saveAdvertStat(String userId, int userType, int type, Long ids, int showType,
			int contentType, long showTime, int showStatus, int click, int clickTag, int close,
			Long cityCode, Long routeCode, int goBackType, String remark, Long currCityCode, String address,double lat,double lng) {
		try{
			// Each value is sent as text. Primitives are converted by string concatenation, so lat
			// 31.2 becomes "31.2". Null Long codes (ids, cityCode, routeCode, currCityCode) become
			// empty strings, while remark and address go in as given.
			Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("userType", userType + "");
            params.put("type", type + "");
            params.put("id", ids == null ? "" : ids.toString());
            params.put("showType", showType + "");
    		params.put("contentType", contentType + "");
    		params.put("showTime", showTime + "");
    		params.put("showStatus", showStatus + "");
    		params.put("click", click + "");
    		params.put("clickTag", clickTag + "");
    		params.put("close", close + "");
    		params.put("cityCode", cityCode == null ? "" : cityCode.toString());
        	params.put("routeCode", routeCode == null ? "" : routeCode.toString());
        	params.put("goBackType", goBackType + "");
        	params.put("remark", remark);
        	params.put("currCityCode", currCityCode == null ? "" : currCityCode.toString());
        	params.put("address", address);
        	params.put("lat", lat + "");
        	params.put("lng", lng + "");
        	
        	LogUtil.logErrorSimple("AdvertServer", " 保存广告时间 =====  "+params.toString() );
        	
        	ResultVO resultVO = sendPostRequest("ad/show/stat", params);
        	// A null response is logged as "null" by string concatenation rather than throwing,
        	// and is then returned as is.
        	LogUtil.logErrorSimple("AdvertServer", " 保存广告时间 ===== " + resultVO);
            return resultVO;
		}catch(Exception e){
			LogUtil.logError("AdvertServer", "", e);
		}
		return null;
	}
	
}
