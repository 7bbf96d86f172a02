/*
 * Wraps the share-location server endpoints. Each public method builds a map of string parameters
 * and posts it to a "/share/loc" path through the base class's sendPostRequest. The untyped map
 * and list payload that comes back is turned into ShareLocation or ShareLocationDetail objects by
 * the private converters. No state is kept between calls beyond the context handed to the base
 * constructor. Failure reaches the caller in one of three forms, depending on the method: a null
 * return, a ResultVO status, or a sentinel int.
 */
package com.bravavex.app.service.server.share;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时分享
 *
 */
public class ShareLocationServer extends BaseServer{

	/**
	 * 构造函数
	 */
	public ShareLocationServer(Context context){
		super(context);
	}
	
	
	/**
	 * 
	 * 参数类型转换
	 *
	 */
	private ShareLocation toShareLocation(Map<String, Object> dataMap){
		// Builds the basic share record from one row of the base-info list. Unlike the user-row
		// converter, it reads recieverId and updateTime but no profile fields.
		ShareLocation s = new ShareLocation();
		s.setShareId(getLongResultVal(dataMap.get("shareId")));
		s.setUserId(getStringResultVal(dataMap.get("userId")));
		s.setRecieverId(getStringResultVal(dataMap.get("recieverId")));
		s.setStatus(getIntegerResultVal(dataMap.get("status")));
		s.setDistance(getDoubleResultVal(dataMap.get("distance")));
		s.setRunTime(getIntegerResultVal(dataMap.get("runTime")));
		s.setCreateTime(getLongResultVal(dataMap.get("createTime")));
		s.setUpdateTime(getLongResultVal(dataMap.get("updateTime")));
		return s;
	}
	
	/**
	 * 
	 * 地址转换
	 *
	 */
	private String locationToJson(Location currentLocation){
		// Returns an empty string both for a null location and when JSONObject rejects a value, so
		// the "address" parameter built in createShare is never null.
		String address = "";
		if(currentLocation == null){
			return address;
		}
		
		try {
			// Serialises the location into one JSON object string with keys cityCode, address,
			// lng, lat, upId, busNo and busId; the server receives it as a single form field
			// rather than as separate parameters.
			JSONObject obj = new JSONObject();
			obj.put("cityCode", currentLocation.getCityCode());
			obj.put("address", currentLocation.getAddress());
			obj.put("lng", currentLocation.getLng());
			obj.put("lat", currentLocation.getLat());
			obj.put("upId", currentLocation.getUpId());
			obj.put("busNo", currentLocation.getBusNo());
			obj.put("busId", currentLocation.getBusId());
			
			address = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return address;
	}
	
	
	/**
	 * 
	 * 参数类型转换--分享 列表对象
	 *
	 */
	private ShareLocation toShareUserLocation(Map<String, Object> dataMap){
		// Converts a row from the track and dynamic lists. These rows carry the sharer's profile
		// (nickname, avatar, sex, signature, profession) and the trip's start and end addresses
		// alongside the share figures.
		ShareLocation s = new ShareLocation();
		s.setShareId(getLongResultVal(dataMap.get("shareId")));
		s.setUserId(getStringResultVal(dataMap.get("userId")));
		s.setNickName(getStringResultVal(dataMap.get("nickName")));
		s.setHeadImg(getStringResultVal(dataMap.get("headImg")));
		s.setSex(getIntegerResultVal(dataMap.get("sex")));
		s.setSignature(getStringResultVal(dataMap.get("signature")));
		s.setDistance(getDoubleResultVal(dataMap.get("distance")));
		s.setRunTime(getIntegerResultVal(dataMap.get("runTime")));
		s.setStatus(getIntegerResultVal(dataMap.get("status")));
		s.setCreateTime(getLongResultVal(dataMap.get("createTime")));
		s.setProfession(getStringResultVal(dataMap.get("profession")));
		s.setType(getIntegerResultVal(dataMap.get("type")));
		s.setStartAddress(getStringResultVal(dataMap.get("startAddress")));
		s.setEndAddress(getStringResultVal(dataMap.get("endAddress")));
		// The birthday arrives as a long and is stored as "yyyy-MM-dd" text; when it is absent,
		// the birthday field is left unset rather than formatted.
		Long birthDay = getLongResultVal(dataMap.get("birthday"));
		if(birthDay != null){
			s.setBirthday(DateUtils.formatDate(birthDay, "yyyy-MM-dd"));
		}
		return s;
	}
	
	
	/**
	 * 
	 * 参数类型转换--分享详情
	 *
	 */
	private ShareLocationDetail toShareLocationDetail(Map<String, Object> dataMap){
		// Maps one detail row. Several server keys differ from the setter names: "id" goes to
		// detailId, "lng"/"lat" to longitude/latitude, "detail" to msg and "showFlag" to
		// showMsgFlag.
		ShareLocationDetail s = new ShareLocationDetail();
		s.setDetailId(getLongResultVal(dataMap.get("id")));
		s.setUserId(getStringResultVal(dataMap.get("userId")));
		s.setOptType(getIntegerResultVal(dataMap.get("optType")));
		s.setUpId(getStringResultVal(dataMap.get("upId")));
		s.setStationCode(getLongResultVal(dataMap.get("stationCode")));
		s.setLongitude(getDoubleResultVal(dataMap.get("lng")));
		s.setLatitude(getDoubleResultVal(dataMap.get("lat")));
		s.setBusNo(getStringResultVal(dataMap.get("busNo")));
		s.setDistance(getDoubleResultVal(dataMap.get("distance")));
		s.setRunTime(getIntegerResultVal(dataMap.get("runTime")));
		s.setMsg(getStringResultVal(dataMap.get("detail")));
		s.setShowMsgFlag(getIntegerResultVal(dataMap.get("showFlag")));
		s.setCreateTime(getLongResultVal(dataMap.get("createTime")));
		
		return s;
	}
	
	
	/**
	 * 
	 * 统计用户分享
	 * @param thisUserId 登录用户ID
	 * @return 分享数，失败时为-1
	 * 
	 */
	public int countUserShares(String thisUserId){
		// -1 is kept when there is no response, the reply is not successful, it has no payload, or
		// any exception is thrown. Callers must therefore read a negative value as failure, not as
		// zero shares.
		int count = -1;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", thisUserId);
			// The type parameter is always posted as "0" here; callers cannot ask for another
			// type.
			params.put("type", "0");
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/count/user", params);

			if(result != null && result.isSuccess() && result.getResult() != null){
				Map<String, Object> dataMap = (Map)result.getResult();
				count = getIntegerResultVal(dataMap.get("count"));
			}
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return count;
	}
	
	
	/**
	 * 
	 * 发起分享
	 * @param shareLocation 分享信息
	 * @param currentLocation 当前位置
	 * 
	 */
	public ResultVO<ShareLocationDetail> createShare(ShareLocation shareLocation, Location currentLocation){
		LogUtil.logErrorSimple("ShareLocationServer", "<<<<<<<<<<<<<ddd");
		ResultVO<ShareLocationDetail> resultVO = new ResultVO<ShareLocationDetail>();
		
		try{
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", shareLocation.getUserId());
			params.put("recieverId", shareLocation.getRecieverId());
			params.put("address", locationToJson(currentLocation));
			params.put("type", shareLocation.getType() + "");
			params.put("shareKey", shareLocation.getShareKey());
			
			LogUtil.logErrorSimple("ShareLocationServer", "<<<<<<<<<<<<<<<  " + params);
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc", params);

			// Status rules: no response gives ERROR, and a non-success server status is passed
			// through unchanged. A success reply whose map is empty or lacks "id" is downgraded to
			// ERROR, so SUCCESS always means the share received an id.
			if(result == null){
				resultVO.setStatus(ResultCode.ERROR);
			}else{
				int status = result.getStatus();
				if(status != ResultCode.SUCCESS.getValue()){
					resultVO.setStatus(status);
				}else{
					Map<String, Object> dataMap = (Map)result.getResult();
					if(CollectionUtils.isEmpty(dataMap)){
						resultVO.setStatus(ResultCode.ERROR);
					}else{
						Long id = getLongResultVal(dataMap.get("id")); //分享
						if(id == null){
							resultVO.setStatus(ResultCode.ERROR);
						}else{
							Integer shareStatus = getIntegerResultVal(dataMap.get("shareStatus")); //分享状态
							if(shareStatus == null){
								// A reply without shareStatus is treated as a freshly sent share,
								// using the code of ShareStatus.SEND_SUCCESS.
								shareStatus = ShareStatus.SEND_SUCCESS.getCode();
							}
							
							Long createTime = getLongResultVal(dataMap.get("createTime")); //创建时间
							if(createTime == null){
								// A missing createTime becomes 0 so the setters below always
								// receive a number; that value is then used for both the create
								// time and the update time.
								createTime = 0L;
							}
							
							// The caller's shareLocation is updated in place with the
							// server-assigned id, status and times. This is how the caller learns
							// the new share id, since the returned ResultVO carries only the
							// detail.
							shareLocation.setShareId(id);
							shareLocation.setStatus(shareStatus);
							shareLocation.setCreateTime(createTime);
							shareLocation.setUpdateTime(createTime);
							
							LogUtil.logErrorSimple("ShareLocationServer", "<<<<<<<<<<<<<<< " + shareLocation.getUserId() + " " + shareLocation.getShareId());
							
							//分享详情
							ShareLocationDetail shareDetail = null;
							// The nested "detail" map is optional. When it is absent or empty, the
							// result is SUCCESS with a null detail, so callers must null-check
							// getResult() even on success.
							Map<String, Object> shareDetailData = (Map)dataMap.get("detail");
							if(!CollectionUtils.isEmpty(shareDetailData)){
								shareDetail = toShareLocationDetail(shareDetailData);
							}
							
							resultVO.setStatus(ResultCode.SUCCESS.getValue());
							resultVO.setResult(shareDetail);
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
			// Any exception, including a ClassCastException from a payload of unexpected shape, is
			// logged and reported as ERROR rather than thrown.
			resultVO.setStatus(ResultCode.ERROR);
		}
		
		return resultVO;
	}
	
	
	/**
	 * 
	 * 分页加载分享详情列表
	 * @param userId 登录用户ID
	 * @param shareId 分享ID
	 * @param type 类型
	 * @param maxValue 最大值
	 * @param pageSize 每页大小
	 * @param searchType 查询类型
	 * 
	 */
	public ResultVO<List<ShareLocationDetail>> listShareDetails(String userId, long shareId, int type, Long maxValue, int pageSize, LoadDirection searchType){
		// Returns null when there is no response, no payload, or an exception. Otherwise it
		// returns a ResultVO carrying the server status, even when that status is a failure.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("shareId", shareId + "");
			params.put("type", type + "");
			// getStringVal turns the nullable maxValue into the posted text, with "0" as its
			// second argument.
			params.put("maxValue", getStringVal(maxValue, "0"));
			params.put("pageSize", pageSize + "");
			// searchType must not be null: calling getValue() on null throws, and the catch turns
			// that into a null return.
			params.put("searchType", searchType.getValue() + "");
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/list/detail", params);

			if(result == null || result.getResult() == null){
				return null;
			}
			
			ResultVO<List<ShareLocationDetail>> resultVO = new ResultVO<List<ShareLocationDetail>>();
			resultVO.setStatus(result.getStatus());
			
			if(result.isSuccess()){
				List<ShareLocationDetail> list = new ArrayList<ShareLocationDetail>();
				Map<String, Object> resultMap = (Map)result.getResult();
				//分享状态
				int shareStatus = getIntegerResultVal(resultMap.get("shareStatus"));
				//行驶时间
				int runTime = getIntegerResultVal(resultMap.get("runTime"));
				//行驶距离
				double distance = getDoubleResultVal(resultMap.get("distance"));
				//更新时间
				long updateTime = getLongResultVal(resultMap.get("updateTime"));
				
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("shareStatus", shareStatus);
				dataMap.put("runTime", runTime);
				dataMap.put("distance", distance);
				dataMap.put("updateTime", updateTime);
				resultVO.setData(dataMap);
				
				List<Map<String, Object>> dataList = (List)resultMap.get("data");
				// The result list is set only when rows exist. An empty page leaves getResult()
				// null on a successful reply, while the data map is still filled.
				if(!CollectionUtils.isEmpty(dataList)){
					for(Map<String, Object> m : dataList){
						ShareLocationDetail sd = toShareLocationDetail(m);
						list.add(sd);
					}
					resultVO.setResult(list);
				}
			}

			return resultVO;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * 关闭分享
	 * @param userId 登录用户ID
	 * @param shareId 分享ID
	 * 
	 */
	public ResultVO<Integer> closeShare(String userId, Long shareId){
		// Returns null when there is no response, no payload, or an exception; otherwise it
		// returns a ResultVO with the server's status.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("shareId", shareId + "");
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/close", params);

			if(result == null || result.getResult() == null){
				return null;
			}
			
			// The share's updated figures are read from the "data" map and stored as the
			// ResultVO's data; the Integer result slot is left unset.
			Map<String, Object> resultMap = (Map)result.getResult();
			ShareLocation shareLocation = null;
			Map<String, Object> dataMap = (Map)resultMap.get("data");
			if(!CollectionUtils.isEmpty(dataMap)){
				shareLocation = new ShareLocation();
				shareLocation.setShareId(getLongResultVal(dataMap.get("shareId")));
				shareLocation.setStatus(getIntegerResultVal(dataMap.get("shareStatus")));
				shareLocation.setUpdateTime(getLongResultVal(dataMap.get("updateTime")));
				shareLocation.setRunTime(getIntegerResultVal(dataMap.get("runTime")));
				shareLocation.setDistance(getDoubleResultVal(dataMap.get("distance")));
			}
			// The server status is returned as-is, so a failure status can still arrive with a
			// ShareLocation attached if the server included data.
			int status = result.getStatus();
			
			ResultVO<Integer> resultVO = new ResultVO<Integer>();
			resultVO.setStatus(status);
			resultVO.setData(shareLocation);

			return resultVO;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * 接收放确认分享（确认/拒绝）
	 * @param userId 登录用户ID
	 * @param shareId 分享ID
	 * @param status 状态
	 * 
	 */
	public ResultVO<Integer> confirmShare(String userId, Long shareId, int status){
		// Posts the receiver's answer with status sent as given. The reply is unpacked exactly as
		// in closeShare: updated share figures in the data slot, the server status passed through,
		// and null when there is no response or payload.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("shareId", shareId + "");
			params.put("status", status + "");
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/confirm", params);

			if(result == null || result.getResult() == null){
				return null;
			}
			
			Map<String, Object> resultMap = (Map)result.getResult();
			ShareLocation shareLocation = null;
			Map<String, Object> dataMap = (Map)resultMap.get("data");
			if(!CollectionUtils.isEmpty(dataMap)){
				shareLocation = new ShareLocation();
				shareLocation.setShareId(getLongResultVal(dataMap.get("shareId")));
				shareLocation.setStatus(getIntegerResultVal(dataMap.get("shareStatus")));
				shareLocation.setUpdateTime(getLongResultVal(dataMap.get("updateTime")));
				shareLocation.setRunTime(getIntegerResultVal(dataMap.get("runTime")));
				shareLocation.setDistance(getDoubleResultVal(dataMap.get("distance")));
			}
			int status2 = result.getStatus();
			
			ResultVO<Integer> resultVO = new ResultVO<Integer>();
			resultVO.setStatus(status2);
			resultVO.setData(shareLocation);

			return resultVO;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * 用户出行轨迹列表
	 * @param userId 登录用户ID
	 * @param maxValue 最大值
	 * @param pageSize 每页大小
	 * @param searchType 查询类型
	 * 
	 */
	public List<ShareLocation> listUserTrack(String userId, long maxValue, int pageSize, LoadDirection searchType){
		// Returns null for any non-success reply, no payload, or an exception, so the caller
		// cannot see the failure code. An empty list means success with no trips.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("maxValue", "" + maxValue);
			params.put("pageSize", "" + pageSize);
			params.put("searchType", "" + searchType.getValue());
			
			LogUtil.logErrorSimple("ShareLocationServer", "出行轨迹" + params);
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/list/user", params);
			
			LogUtil.logErrorSimple("ShareLocationServer", "出行轨迹" + result);

			if(result == null || !result.isSuccess() || result.getResult() == null){
				return null;
			}
			
			List<ShareLocation> list = new ArrayList<ShareLocation>();
			Map<String, Object> resultMap = (Map)result.getResult();
			List<Map<String, Object>> dataMap = (List)resultMap.get("data");
			if(!CollectionUtils.isEmpty(dataMap)){
				for(Map<String, Object> s : dataMap){
					// Track rows include the sharer's profile fields, so they go through the
					// user-row converter rather than the base one.
					list.add(toShareUserLocation(s));
				}
			}
			
			return list;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * 批量获取分享基础信息
	 * @param userId 登录用户ID
	 * @param shareIdList 分享ID列表
	 * @param type 类型
	 * 
	 */
	public List<ShareLocation> listShareBases(String userId, List<Long> shareIdList, int type){
		try{
			// A null or empty ID list returns null before any request. This check also protects
			// the trim below, where substring(0, -1) on an empty buffer would throw.
			if(CollectionUtils.isEmpty(shareIdList)){
				return null;
			}
			
			// IDs are joined with ':' and the trailing separator is cut off. For [5, 9] the buffer
			// is "5:9:" and the posted id is "5:9"; a null element would be sent as the text
			// "null".
			StringBuffer sb = new StringBuffer();
			for(Long s : shareIdList){
				sb.append(s + ":");
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("id", sb.substring(0, sb.length() - 1).toString());
			params.put("type", type + "");
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/list/base", params);

			if(result == null || !result.isSuccess() || result.getResult() == null){
				return null;
			}
			
			List<ShareLocation> list = new ArrayList<ShareLocation>();
			Map<String, Object> resultMap = (Map)result.getResult();
			List<Map<String, Object>> dataMap = (List)resultMap.get("data");
			if(!CollectionUtils.isEmpty(dataMap)){
				for(Map<String, Object> s : dataMap){
					// Base rows carry no profile data, so they use the basic converter, which also
					// keeps recieverId and updateTime.
					list.add(toShareLocation(s));
				}
			}
			
			return list;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * 删除分享
	 * @param thisUserId 登录用户ID
	 * @param shareId 分享ID
	 * @param type 类型
	 * 
	 */
	public int deleteShare(String thisUserId, Long shareId, int type){
		// Returns the server's raw status int. The value of ERROR is returned when there is no
		// response or any exception occurs, so compare the result against ResultCode values.
		int status = ResultCode.ERROR.getValue();
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", thisUserId);
			params.put("shareId", shareId + "");
			params.put("type", type + "");
			
			ResultVO<?> result = sendPostRequest("/share/loc/delete", params);
			
			status = result == null ? ResultCode.ERROR.getValue() : result.getStatus();
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return status;
	}
	
	
	/**
	 * 
	 * 动态信息
	 * @param userId 登录用户ID
	 * 
	 */
	public ResultVO<Map<String, List<ShareLocation>>> listDynamicShares(String userId){
		// The reply's data map holds two row lists, "shareUser" and "shareFriend". Both are
		// converted with the user-row converter and returned under the same keys.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/list/dynamic", params);

			if(result == null || result.getResult() == null){
				return null;
			}
			
			ResultVO<Map<String, List<ShareLocation>>> resultVo = new ResultVO<Map<String, List<ShareLocation>>>();
			resultVo.setStatus(result.getStatus());
			
			if(result.isSuccess()){
				Map<String, Object> resultMap = (Map)result.getResult();
				if(!CollectionUtils.isEmpty(resultMap)){
					Map<String, Object> dataMap = (Map)resultMap.get("data");
					if(!CollectionUtils.isEmpty(dataMap)){
						List<Map<String, Object>> shareUserList = (List)dataMap.get("shareUser");
						List<Map<String, Object>> shareFriendList = (List)dataMap.get("shareFriend");
						
						// Once the data map exists, both lists are always put into the result map,
						// possibly empty, so either key can be read without a null check. If data
						// itself is missing or empty, the result stays null.
						List<ShareLocation> shareUser = new ArrayList<ShareLocation>();
						List<ShareLocation> shareFriend = new ArrayList<ShareLocation>();
						
						if(!CollectionUtils.isEmpty(shareUserList)){
							for(Map<String, Object> s : shareUserList){
								shareUser.add(toShareUserLocation(s));
							}
						}
						
						if(!CollectionUtils.isEmpty(shareFriendList)){
							for(Map<String, Object> s : shareFriendList){
								shareFriend.add(toShareUserLocation(s));
							}
						}
						
						Map<String, List<ShareLocation>> map = new HashMap<String, List<ShareLocation>>();
						map.put("shareUser", shareUser);
						map.put("shareFriend", shareFriend);
						
						resultVo.setResult(map);
					}
				}
			}

			return resultVo;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	
	 
	/**
	 * 
	 * 朋友分享行程列表
	 * @param userId 登录用户ID
	 * @param maxValue 最大值
	 * @param pageSize 每页大小
	 * @param searchType 查询类型
	 * 
	 */
	public List<ShareLocation> listFriendTrack(String userId, long maxValue, int pageSize, LoadDirection searchType){
		// Mirrors listUserTrack against the friend endpoint, with the same paging parameters and
		// the same null-on-failure rule.
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("maxValue", "" + maxValue);
			params.put("pageSize", "" + pageSize);
			params.put("searchType", "" + searchType.getValue());
			
			LogUtil.logErrorSimple("ShareLocationServer", "朋友出行轨迹" + params);
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/list/friend", params);
			
			LogUtil.logErrorSimple("ShareLocationServer", "朋友出行轨迹" + result);

			if(result == null || !result.isSuccess() || result.getResult() == null){
				return null;
			}
			
			List<ShareLocation> list = new ArrayList<ShareLocation>();
			Map<String, Object> resultMap = (Map)result.getResult();
			List<Map<String, Object>> dataMap = (List)resultMap.get("data");
			if(!CollectionUtils.isEmpty(dataMap)){
				for(Map<String, Object> s : dataMap){
					list.add(toShareUserLocation(s));
				}
			}
			
			return list;
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		
		return null;
	}
	

	/**
	 * 
	 * 获取分享状态
	 * @param userId 登录用户ID
	 * @param shareId 分享ID
	 * @param type 类型
	 * 
	 */
	public ResultVO<Integer> getShareStatus(String userId, Long shareId, int type){
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("shareId", shareId + "");
			params.put("type", type + "");
		
			// The ResultVO is created before the request, so every path without an exception
			// returns a non-null value; only an exception yields null.
			ResultVO<Integer> resultVO = new ResultVO<Integer>();
			
			//提交服务器处理
			ResultVO<?> result = sendPostRequest("/share/loc/status", params);
			// Outcomes: ERROR when there is no response or payload, the server's own status when
			// it reports failure, and otherwise SUCCESS with the share status code as the result.
			if(result == null || result.getResult() == null){
				resultVO.setStatus(ResultCode.ERROR);
			}else{
				if(!result.isSuccess()){
					resultVO.setStatus(result.getStatus());
				}else{
					Map<String, Object> resultMap = (Map)result.getResult();
					int status = getIntegerResultVal(resultMap.get("shareStatus"));
					resultVO.setStatus(ResultCode.SUCCESS);
					resultVO.setResult(status);
				}
			}
			return resultVO;		
		}catch(Exception e){
			LogUtil.logError("ShareLocationServer", "", e);
		}
		return null;
	}
	
}
