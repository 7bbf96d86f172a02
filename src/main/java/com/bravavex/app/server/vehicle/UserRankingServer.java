/*
 * Loads two user leaderboards, one for coins and one for level. Each posts the user id, city and
 * position to its own endpoint through the inherited sendPostRequest. Both public methods share
 * parseUserRanking, which turns one response row into a UserRanking. Both follow the same result
 * rule: null for an unsuccessful or failed call, an empty list for no rows, otherwise one entry
 * per row in the order the server sent them.
 */
package com.bravavex.app.server.vehicle;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.UserRanking;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRankingServer extends BaseServer {
	
	public UserRankingServer(Context context) {
		super(context);
	}
	
	/**
	 * Copies the ten ranking fields from one row map through the base converters. The keys here
	 * must match the server's field names, and a missing key reaches the converter as null.
	 */
	private UserRanking parseUserRanking(Map<String, Object> d){
		UserRanking userRanking = new UserRanking();
		userRanking.setUserId(getStringResultVal(d.get("userId")));
		userRanking.setUserType(getIntegerResultVal(d.get("userType")));
		userRanking.setHeadImg(getStringResultVal(d.get("headImg")));
		userRanking.setSex(getIntegerResultVal(d.get("sex")));
		userRanking.setNickName(getStringResultVal(d.get("nickName")));
		userRanking.setSignature(getStringResultVal(d.get("signature")));
		userRanking.setCoin(getIntegerResultVal(d.get("coin")));
		userRanking.setLevel(getIntegerResultVal(d.get("level")));
		userRanking.setIntegral(getIntegerResultVal(d.get("integral")));
		userRanking.setSeq(getIntegerResultVal(d.get("seq")));
		
		return userRanking;
	}

	public List<UserRanking> getCoinRanking(String userId, Long cityCode,
			double lng, double lat, Long upZoneVersion, int upZoneCount,
			Integer pageSize, String nextPages) {
		List<UserRanking> list = null;
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("cityCode", cityCode.toString());
			// Coordinates go out as the text of the double, e.g. 121.5 becomes "121.5".
			map.put("lng", lng+"");
			map.put("lat", lat+"");
			ResultVO<?> result = sendPostRequest("/stat/ranking/coin/list", map);
			if(result != null && result.isSuccess()){
				// The result is read as a map holding a data list of row maps. Any other shape
				// throws during the casts or the loop, and the catch turns that into null.
				Map<String, Object> resultMap = (Map<String, Object>) result.getResult();
				List<Map<String, Object>> data = (List<Map<String, Object>>)resultMap.get("data");
				if(CollectionUtils.isEmpty(data)){
					list = new ArrayList<UserRanking>();
				}else{
					list = new ArrayList<UserRanking>();
					for(Map<String, Object> d : data){
						UserRanking userRanking = parseUserRanking(d);
						list.add(userRanking);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("UserRankingServer", "", e);
			list = null;
		}
		
		return list;
	}

	public List<UserRanking> getLevelRanking(String myUserId, Long cityCode,
			double lng, double lat, Long upZoneVersion, int upZoneCount,
			Integer pageSize, String nextPages) {
		List<UserRanking> list = null;
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Same request shape as getCoinRanking; only the level endpoint differs, and the
			// caller's own id arrives as myUserId.
			map.put("userId", myUserId);
			map.put("cityCode", cityCode.toString());
			map.put("lng", lng+"");
			map.put("lat", lat+"");
			ResultVO<?> result = sendPostRequest("/stat/ranking/level/list", map);
			if(result != null && result.isSuccess()){
				Map<String, Object> resultMap = (Map<String, Object>) result.getResult();
				List<Map<String, Object>> data = (List<Map<String, Object>>)resultMap.get("data");
				if(CollectionUtils.isEmpty(data)){
					list = new ArrayList<UserRanking>();
				}else{
					list = new ArrayList<UserRanking>();
					for(Map<String, Object> d : data){
						UserRanking userRanking = parseUserRanking(d);
						list.add(userRanking);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("UserRankingServer", "", e);
			list = null;
		}
		
		return list;
	}
	
}
