package com.bravavex.app.message.server;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.FriendMsg;
import com.bravavex.app.domain.releasehelp.ReleaseDynamicMsg;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.domain.setup.SystemKeFuVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the user message endpoints. Every call posts a flat map of string values through
 * BaseServer, logs the request and reply, and never lets an exception escape; each method has its
 * own way of reporting failure.
 */
public class MessageServer extends BaseServer{

	public MessageServer(Context context) {
		super(context);
	}
	
	/**
	 * 未读消息统计
	 */
	public ResultVO<List<ReleaseDynamicMsg>> getUnreadMsgStat(String userId,Long cityCode){
		// Returns null when there is no reply or an exception is thrown. Otherwise the reply
		// status is always copied, but the list is set only on success with a non-empty "data"
		// array, so callers must also check for a null list.
		ResultVO<List<ReleaseDynamicMsg>> result = null;
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			// A null city code is sent as an empty string rather than being left out.
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			
			LogUtil.logDebug("MsgServer", " 获取未读消息信息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/list/stat", params);
			LogUtil.logDebug("MsgServer", " 获取未读消息信息 ===== "+resultVO);
			
			if(resultVO == null) {// 获取数据异常
				result = null;
			} else {
				result = new ResultVO<List<ReleaseDynamicMsg>>();
				result.setStatus(resultVO.getStatus());
				if(resultVO.getResult() != null && resultVO.isSuccess()){
					// The result must be a map whose "data" is a list of maps. Any other shape
					// throws ClassCastException, which the catch below turns into a null return.
					List<Map<String,Object>> dataList = (List<Map<String,Object>>) ((Map<String,Object>)resultVO.getResult()).get("data");//动态信息
					if(!CollectionUtils.isEmpty(dataList)){
						List<ReleaseDynamicMsg> list = new ArrayList<ReleaseDynamicMsg>();
						for(Map<String,Object> item : dataList){
							ReleaseDynamicMsg dynamicMsg = parseDynamicMsg(item);
							list.add(dynamicMsg);
						}
						
						result.setResult(list);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
			result = null;
		}
		return result;
	}
	
	/**
	 * 同城聊天未读消息
	 */
	public ResultVO<ReleaseDynamicMsg> getUnreadChatMsg(String userId,Long cityCode,String roomId){
		// Same contract as getUnreadMsgStat, except that "data" is a single map parsed into one
		// message.
		ResultVO<ReleaseDynamicMsg> result = null;
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			// A null room id is sent as "0", not as an empty string like the other optional
			// parameters.
			params.put("roomId",roomId==null?"0":roomId);
			
			LogUtil.logDebug("MsgServer", " 获取同城聊天未读消息信息 ===== "+" "+params.toString());
			// Posted through sendPostRequest4Chat, not sendPostRequest, unlike every other call in
			// this class.
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/room/msg/unread", params);
			LogUtil.logDebug("MsgServer", " 获取同城聊天未读消息信息 ===== "+resultVO);
			
			if(resultVO == null) {// 获取数据异常
				result = null;
			} else {
				result = new ResultVO<ReleaseDynamicMsg>();
				result.setStatus(resultVO.getStatus());
				if(resultVO.getResult() != null && resultVO.isSuccess()){
					Map<String,Object> item = (Map<String,Object>) ((Map<String,Object>)resultVO.getResult()).get("data");//同城聊天动态信息
					if(!CollectionUtils.isEmpty(item)){
						ReleaseDynamicMsg dynamicMsg = parseDynamicMsg(item);
						
						result.setResult(dynamicMsg);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
			result = null;
		}
		return result;
	}
	
	/**
	 * 系统消息详情
	 */
	public SystemKeFuVO getSystemMsgDetail(String userId, Long id, Long cityCode) {
		// Returns null for no reply, a failed status, an empty "data" map or any exception. A
		// value comes back only when all the fields could be read.
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("id",id==null?"":id.toString());
			LogUtil.logDebug("MsgServer", " 获取客服信息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/detail/system", params);
			LogUtil.logDebug("MsgServer", " 获取客服信息 =====  "+resultVO);
			
			if(resultVO == null) {// 获取数据异常
				return null;
			} else {
				if(resultVO.isSuccess()){
					// Unlike the list calls, a null result is not checked first. A successful
					// reply without a body throws inside the try and ends in the null return.
					Map<String,Object> item = (Map<String,Object>) ((Map<String,Object>)resultVO.getResult()).get("data");// 客服信息
					if(!CollectionUtils.isEmpty(item)){
						// Reads the same fields as fillSystemMsg except sortVal, which stays unset
						// here.
						SystemKeFuVO systemKeFuVO = new SystemKeFuVO();
						systemKeFuVO.setId(getLongResultVal(item.get("id")));
						systemKeFuVO.setTitle(getStringResultVal(item.get("title")));
						systemKeFuVO.setContent(getStringResultVal(item.get("content")));
						systemKeFuVO.setTime(getLongResultVal(item.get("time")));
						systemKeFuVO.setReadStatus(getIntegerResultVal(item.get("readStatus")));
						return systemKeFuVO;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		
		return null;
	}
	
	/**
	 * 任务消息列表
	 */
	public List<ReleaseOrder> getTaskMsgList(String userId,Long cityCode,Long maxVal,int limit,int loadType){
		// Never returns null. No reply, a failed status, empty data and exceptions all give an
		// empty list.
		List<ReleaseOrder> taskMsgList = new ArrayList<ReleaseOrder>();
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("maxValue",maxVal==null?"":maxVal.toString());
			params.put("pageSize", limit+"");
			params.put("searchType", loadType+"");
			
			LogUtil.logDebug("MsgServer", " 获取任务消息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/list/task", params);
			LogUtil.logDebug("MsgServer", " 获取任务消息 ===== "+resultVO);
			
			if(resultVO != null && resultVO.isSuccess()){
				List<Map<String,Object>> dataList = (List<Map<String,Object>>) ((Map<String,Object>)resultVO.getResult()).get("data");//任务消息
				if(!CollectionUtils.isEmpty(dataList)){
					for(Map<String,Object> item : dataList){
						ReleaseOrder order = parseOrder(item);
						taskMsgList.add(order);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return taskMsgList;
	}
	
	/**
	 * 系统消息列表
	 */
	public List<SystemKeFuVO> getSystemMsgList(String userId, Long cityCode, Long maxValue, LoadDirection loadDirection, int limit) {
		// Returns null on no reply, failure or any exception. A successful reply with no data
		// gives an empty list, so null and empty mean different things to the caller.
		List<SystemKeFuVO> systemKeFuVOs = null;
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			// cityCode and loadDirection must be non-null here. Otherwise the exception is caught
			// and null is returned.
			params.put("cityCode", cityCode.toString());
			// String concatenation sends a null maxValue as the text "null", whereas the other
			// list calls send an empty string.
			params.put("maxValue",maxValue+"");
			params.put("searchType",loadDirection.getValue()+"");
			params.put("pageSize",limit+"");

			LogUtil.logDebug("MsgServer", " 获取客服信息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/list/system", params);
			LogUtil.logDebug("MsgServer", " 获取客服信息 =====  "+resultVO);
			
			if(resultVO != null && resultVO.getResult() != null && resultVO.isSuccess()){
				systemKeFuVOs = parseSystemMsgList(resultVO);	
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return systemKeFuVOs;
	}
 
	
	/**
	 * 系统反馈消息列表
	 */
	public List<FeedbackVO> getFeedbackMsgList(String userId,String deviceId,Long cityCode,Long maxVal,int limit,int loadType){
		// Like getTaskMsgList, this always returns a list, empty on any failure. deviceId is
		// passed through as given, null included.
		List<FeedbackVO> feedbackMsgList = new ArrayList<FeedbackVO>();
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("deviceId", deviceId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("maxValue",maxVal==null?"":maxVal.toString());
			params.put("pageSize", limit+"");
			params.put("searchType", loadType+"");
			
			LogUtil.logDebug("MsgServer", " 获取系统反馈消息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/list/feedback", params);
			LogUtil.logDebug("MsgServer", " 获取系统反馈消息 ===== "+resultVO);
			
			if(resultVO != null && resultVO.isSuccess()){
				List<Map<String,Object>> dataList = (List<Map<String,Object>>) ((Map<String,Object>)resultVO.getResult()).get("data");//系统反馈消息
				if(!CollectionUtils.isEmpty(dataList)){
					for(Map<String,Object> item : dataList){
						FeedbackVO order = parseFeedback(item);
						feedbackMsgList.add(order);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return feedbackMsgList;
	}
	
	/**
	 * 删除任务提醒信息
	 */
	public int deleteTaskMsg(String userId,Long cityCode,Long id){
		// The reply status is returned as is. Any exception while sending or reading the reply is
		// logged and reported as ResultCode.ERROR's value.
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("id",id==null?"":id.toString());
			// optType is always "1" for this delete.
			params.put("optType", "1");
			
			LogUtil.logDebug("MsgServer", " 删除任务消息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/task/delete", params);
			LogUtil.logDebug("MsgServer", " 删除任务消息 =====  "+resultVO);
			return resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return ResultCode.ERROR.getValue();
	}
	
	/**
	 * 清空任务提醒信息
	 */
	public ResultVO<ReleaseOrder> clearTaskMsg(String userId,Long cityCode){
		// The result is built only on success, and the reply status is not copied onto it, so any
		// failure reaches the caller as null.
		ResultVO<ReleaseOrder> result = null;
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			
			LogUtil.logDebug("MsgServer", " 清空任务提醒信息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/clear/task", params);
			LogUtil.logDebug("MsgServer", " 清空任务提醒信息 =====  "+resultVO);
			if(resultVO != null && resultVO.getResult() != null && resultVO.isSuccess()){
				result = new ResultVO<ReleaseOrder>();
				Map<String,Object> item = (Map<String,Object>) ((Map<String,Object>)resultVO.getResult()).get("data");//数据
				ReleaseOrder order = new ReleaseOrder();
				// fcount, scount and fids are read from the "data" map into a bare ReleaseOrder,
				// which acts only as a holder for these three values.
				order.setFcount(getIntegerResultVal(item.get("fcount")));
				order.setScount(getIntegerResultVal(item.get("scount")));
				order.setFids(getStringResultVal(item.get("fids")));
				result.setResult(order);
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
			result = null;
		}
		return result;
	}
	
	/**
	 * 好友消息列表
	 */
	public ResultVO<List<FriendMsg>> getFriendMsgList(String userId,Long maxVal,Long cityCode,int limit,int loadType){
		// Returns null unless the reply exists and is successful. On success the list is always
		// non-null, possibly empty, and arg1 carries the "count" field read from the result map
		// beside "data".
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("maxValue",maxVal==null?"":maxVal.toString());
			params.put("pageSize", limit+"");
			params.put("searchType", loadType+"");
			
			LogUtil.logDebug("MsgServer", " 获取好友信息列表 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/list/friend", params);
			LogUtil.logDebug("MsgServer", " 获取好友信息列表 =====  "+resultVO);
			
			if(resultVO != null && resultVO.isSuccess()){
				ResultVO<List<FriendMsg>> result = new ResultVO<List<FriendMsg>>();
				result.setStatus(resultVO.getStatus());
				
				Map<String,Object> item = (Map<String,Object>)resultVO.getResult();
				
				List<Map<String,Object>> dataList = (List<Map<String,Object>>) item.get("data");//好友关注信息
				result.setArg1(getIntegerResultVal(item.get("count")));//个数
				
				List<FriendMsg> friendMsgList = new ArrayList<FriendMsg>();
				if(!CollectionUtils.isEmpty(dataList)){
					for(Map<String,Object> obj : dataList){
						FriendMsg friendMsg = parseFriendMsg(obj);
						friendMsgList.add(friendMsg);
					}
				}
				result.setResult(friendMsgList);
				
				return result;
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return null;
	}
	
	/**
	 * 清空系统提醒信息
	 */
	public ResultVO<Integer> clearSystemMsg(String userId, Long cityCode){
		// Only the status is passed back, and it is copied even when it is not a success. Null
		// means there was no reply or an exception was thrown.
		ResultVO<Integer> result = null;
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			
			LogUtil.logDebug("MsgServer", " 清空系统消息列表 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/system/clear", params);
			LogUtil.logDebug("MsgServer", " 清空系统消息列表 =====  "+resultVO);
			if(resultVO != null){
				result = new ResultVO<Integer>();
				result.setStatus(resultVO.getStatus());
			}
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return result;
	}
	/**
	 * 清空好友提醒信息
	 */
	public int clearFriendMsg(String userId,Long cityCode){
		// Same contract as deleteTaskMsg: the reply status, or ResultCode.ERROR's value on any
		// exception.
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			
			LogUtil.logDebug("MsgServer", " 清空所有好友关注消息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/clear/friend", params);
			LogUtil.logDebug("MsgServer", " 清空所有好友关注消息 =====  "+resultVO);
			return resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return ResultCode.ERROR.getValue();
	}
	
	/**
	 * 删除反馈消息
	 */
	public int deleteFeedbackMsg(String userId,Long cityCode,Long id){
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("id",id==null?"":id.toString());
			params.put("optType", "1");
			
			LogUtil.logDebug("MsgServer", " 删除反馈消息 ===== "+" "+params.toString());
			// This is the only call under "/system" rather than "/user/msg".
			ResultVO<?> resultVO = sendPostRequest("/system/feedback/delete", params);
			LogUtil.logDebug("MsgServer", " 删除反馈消息 =====  "+resultVO);
			return resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return ResultCode.ERROR.getValue();
	}
	
	
	/**
	 * 清空系统反馈消息
	 */
	public int clearSystemFeedback(String userId,String deviceId,Long cityCode){
		// deviceId is sent alongside userId, as in getFeedbackMsgList.
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("deviceId", deviceId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			
			LogUtil.logDebug("MsgServer", " 清空系统反馈消息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/clear/feedback", params);
			LogUtil.logDebug("MsgServer", " 清空系统反馈消息 =====  "+resultVO);
			return resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return ResultCode.ERROR.getValue();
	}
	
	
	/**
	 * 删除系统消息
	 */
	public int deleteSystemMsg(String userId,Long cityCode,Long id){
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId", userId);
			params.put("cityCode",cityCode==null?"":cityCode.toString());
			params.put("id",id==null?"":id.toString());
			params.put("optType", "1");
			
			LogUtil.logDebug("MsgServer", " 删除系统消息 ===== "+" "+params.toString());
			ResultVO<?> resultVO = sendPostRequest("/user/msg/system/delete", params);
			LogUtil.logDebug("MsgServer", " 删除系统消息 =====  "+resultVO);
			return resultVO.getStatus();
		} catch (Exception e) {
			LogUtil.logError("MsgServer", "", e);
		}
		return ResultCode.ERROR.getValue();
	}
	
	/**
	 * 解析动态提醒消息 
	 **/
	private ReleaseDynamicMsg parseDynamicMsg(Map<String,Object> item){
		// Every field goes through the BaseServer value readers, so absent keys are left to those
		// helpers to handle.
		ReleaseDynamicMsg dynamicMsg = new ReleaseDynamicMsg();
		
		dynamicMsg.setType(getIntegerResultVal(item.get("type")));
		dynamicMsg.setUnreadCount(getIntegerResultVal(item.get("unreadCount")));
		dynamicMsg.setContent(getStringResultVal(item.get("content")));
		dynamicMsg.setLastTime(getLongResultVal(item.get("lastTime")));
		
		dynamicMsg.setUserId(getStringResultVal(item.get("userId")));
		dynamicMsg.setNickName(getStringResultVal(item.get("nickName")));
		dynamicMsg.setOptType(getIntegerResultVal(item.get("optType")));
		dynamicMsg.setWebUrl(getStringResultVal(item.get("webUrl")));
		dynamicMsg.setResource(getStringResultVal(item.get("resource")));
		dynamicMsg.setShowType(getIntegerResultVal(item.get("showType")));
		return dynamicMsg;
	}
	
	/**
	 * 解析系统消息 
	 **/
	@SuppressWarnings("unchecked")
	private List<SystemKeFuVO> parseSystemMsgList(ResultVO<?>resultVO){
		// Both branches create a new list, so a successful reply never yields null from here.
		List<SystemKeFuVO> list = null;
		List<Map<String,Object>> dataList = (List<Map<String,Object>>) ((Map<String,Object>)resultVO.getResult()).get("data");//系统消息
		if(CollectionUtils.isEmpty(dataList)){
			list = new ArrayList<SystemKeFuVO>();
		} else {
			list = new ArrayList<SystemKeFuVO>();
			for(Map<String,Object> obj : dataList){
				SystemKeFuVO systemKeFuVO = new SystemKeFuVO();
				fillSystemMsg(obj, systemKeFuVO);
				list.add(systemKeFuVO);
			}
		}
		return list;
	}
	
	/**
	 * 填充系统消息 
	 **/
	private void fillSystemMsg(Map<String,Object> item, SystemKeFuVO systemKeFuVO) {
		// A null item leaves the target untouched.
		if(item != null){
			if(systemKeFuVO == null){
				systemKeFuVO = new SystemKeFuVO();
			}
			systemKeFuVO.setId(getLongResultVal(item.get("id")));
			systemKeFuVO.setTitle(getStringResultVal(item.get("title")));
			systemKeFuVO.setContent(getStringResultVal(item.get("content")));
			systemKeFuVO.setTime(getLongResultVal(item.get("time")));
			systemKeFuVO.setReadStatus(getIntegerResultVal(item.get("readStatus")));
			systemKeFuVO.setSortVal(getLongResultVal(item.get("sortVal")));
		}
	}
	
	/**
	 * 解析任务 
	 **/
	private ReleaseOrder parseOrder(Map<String,Object> item){
		ReleaseOrder order = new ReleaseOrder();
		
		order.setId(getLongResultVal(item.get("id")));
		order.setOrderNo(getStringResultVal(item.get("orderNo")));
		order.setTitle(getStringResultVal(item.get("title")));
		order.setTime(getLongResultVal(item.get("time")));
		order.setTaskMsgContent(getStringResultVal(item.get("content")));
		order.setOptType(getIntegerResultVal(item.get("optType")));
		order.setSortVal(getLongResultVal(item.get("sortVal")));
		
		order.setUserId(getStringResultVal(item.get("userId")));
		order.setNickName(getStringResultVal(item.get("nickName")));
		order.setSignature(getStringResultVal(item.get("signature")));
		order.setHeadImg(getStringResultVal(item.get("headImg")));
		order.setSex(getIntegerResultVal(item.get("sex")));
		order.setReadStatus(getIntegerResultVal(item.get("readStatus")));
		
		return order;
	}
	
	/**
	 * 解析反馈 
	 **/
	private FeedbackVO parseFeedback(Map<String,Object> item){
		FeedbackVO order = new FeedbackVO();
		// The message id comes from "id" and the feedback id from "feedbackId". The top-level
		// "content" becomes msgContent, while the nested feedback's "content" becomes content.
		order.setMsgId(getLongResultVal(item.get("id")));
		order.setId(getLongResultVal(item.get("feedbackId")));
		order.setTitle(getStringResultVal(item.get("title")));
		order.setMsgContent(getStringResultVal(item.get("content")));
		order.setSortVal(getLongResultVal(item.get("sortVal")));
		order.setLastTime(getLongResultVal(item.get("time")));
		
		// The nested "feedback" map is optional. When it is absent, the author, image and
		// create-time fields stay unset.
		Map<String,Object> feedbackMap = (Map<String,Object>)item.get("feedback");
		if(feedbackMap!=null){
			order.setContent(getStringResultVal(feedbackMap.get("content")));
			order.setImageId(getStringResultVal(feedbackMap.get("imageId")));
			order.setUserId(getStringResultVal(feedbackMap.get("userId")));
			order.setNickName(getStringResultVal(feedbackMap.get("nickName")));
			order.setHeadImg(getStringResultVal(feedbackMap.get("headImg")));
			// The nested "time" is read as a string, while the top-level "time" is read as a long.
			order.setCreateTime(getStringResultVal(feedbackMap.get("time")));
		}
		return order;
	}
	
	/*好友关注信息*/
	private FriendMsg parseFriendMsg(Map<String,Object> item){
		FriendMsg friendMsg = new FriendMsg();
		friendMsg.setId(getLongResultVal(item.get("id")));
		friendMsg.setMsgType(getIntegerResultVal(item.get("msgType")));
		friendMsg.setTitle(getStringResultVal(item.get("title")));
		friendMsg.setContent(getStringResultVal(item.get("content")));
		// contentType is read from the key "commentType".
		friendMsg.setContentType(getIntegerResultVal(item.get("commentType")));
		friendMsg.setOptType(getIntegerResultVal(item.get("optType")));
		
		friendMsg.setUnreadCount(getIntegerResultVal(item.get("unreadCount")));
		friendMsg.setResource(getStringResultVal(item.get("resource")));
		friendMsg.setTime(getLongResultVal(item.get("time")));
		friendMsg.setUserId(getStringResultVal(item.get("userId")));
		friendMsg.setHeadImg(getStringResultVal(item.get("headImg")));
		friendMsg.setNickName(getStringResultVal(item.get("nickName")));
		friendMsg.setSignature(getStringResultVal(item.get("signature")));
		
		friendMsg.setSortVal(getLongResultVal(item.get("sortVal")));
		return friendMsg;
	}
}
