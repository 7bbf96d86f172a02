/*
 * Client-side wrapper for the chat-room backend. Each public request method builds a flat
 * String-to-String parameter map and posts it through the inherited sendPostRequest4Chat. It then
 * turns the nested response, a map whose "data" entry holds the payload, into ChatMessage,
 * ChatMsg, RedPackDetail or ChatUpDataMessage objects using the private parse and update helpers.
 * The requests cover sending messages and confirming them, listing room users and messages,
 * fetching a token, polling message statistics, and sending, looking up, opening and receiving red
 * packets. Some red-packet calls also persist the returned talk record through the caller-supplied
 * DAOs and the application's in-memory chatMessages list, via saveChatMsg. Each request method
 * catches any exception, logs it and returns null, so null covers both "no response" and a failure
 * while building or parsing.
 */
package com.bravavex.app.chat.room;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊服务类
 */
public class ChatRoomServer extends BaseServer{

	/**
	 * The context is only handed to BaseServer. This class declares no fields of its own, so its
	 * request methods share no state between calls.
	 */
	public ChatRoomServer(Context context) {
		super(context);
	}

	/**
	 * 用发送响应结果封装聊天信息
	 */
	private ChatMessage updateChatMessage(ChatMessage chatMessage, Map<String, Object> resultMap){
		// Mutates and returns the same object that was passed in, so the caller's reference and
		// the returned one are identical. Id, redType, resource, sortVal, createTime, userCount
		// and remark are overwritten even when the response lacks those keys, taking whatever the
		// getXxxResultVal helpers yield for a missing entry.
		chatMessage.setId(getLongResultVal(resultMap.get("id")));
		chatMessage.setRedType(getIntegerResultVal(resultMap.get("redType")));
		chatMessage.setResource(getStringResultVal(resultMap.get("resource")));
		chatMessage.setSortVal(getLongResultVal(resultMap.get("sortVal")));
		// The send response carries the creation time under "time", not under "createTime" as in
		// the list entries read by parseChatMessage.
		chatMessage.setCreateTime(getLongResultVal(resultMap.get("time")));
		// The user count is read under the key "usetCount", the same key fetchChatMessages reads
		// for its arg1. The lookup is by exact string, so both places must use the same spelling.
		chatMessage.setUserCount(getIntegerResultVal(resultMap.get("usetCount")));
		chatMessage.setRemark(getStringResultVal(resultMap.get("remark")));
		
		String content = getStringResultVal(resultMap.get("content"));
		// Content is replaced only when the server returns non-blank text, so a blank or missing
		// echo keeps the text the message already held.
		if(!StringUtils.isBlank(content)){
			chatMessage.setContent(content);
		}
		
		return chatMessage;
	}
	
	/**
	 * 解析群聊信息
	 */
	private ChatMessage parseChatMessage(Map<String, Object> resultMap){
		// Builds a fresh ChatMessage from one entry of the message list. Every field is copied
		// from the key of the same name except upLineEndStation, which is read from
		// "upEndStation". Position fields (lat, lng, address) are not set here, unlike in
		// parseUserInfo.
		ChatMessage chatMessage = new ChatMessage();
		
		chatMessage.setId(getLongResultVal(resultMap.get("id")));
		chatMessage.setRoomId(getStringResultVal(resultMap.get("roomId")));
		chatMessage.setMsgType(getIntegerResultVal(resultMap.get("msgType")));
		chatMessage.setRedType(getIntegerResultVal(resultMap.get("redType")));
		chatMessage.setContent(getStringResultVal(resultMap.get("content")));
		chatMessage.setResource(getStringResultVal(resultMap.get("resource")));
		chatMessage.setSendStatus(getIntegerResultVal(resultMap.get("sendStatus")));
		chatMessage.setStatus(getIntegerResultVal(resultMap.get("status")));
		chatMessage.setRemark(getStringResultVal(resultMap.get("remark")));
		chatMessage.setCreateTime(getLongResultVal(resultMap.get("createTime")));
		chatMessage.setUserId(getStringResultVal(resultMap.get("userId")));
		chatMessage.setUserType(getIntegerResultVal(resultMap.get("userType")));
		chatMessage.setNickName(getStringResultVal(resultMap.get("nickName")));
		chatMessage.setSignature(getStringResultVal(resultMap.get("signature")));
		chatMessage.setHeadImg(getStringResultVal(resultMap.get("headImg")));
		chatMessage.setLevel(getIntegerResultVal(resultMap.get("level")));
		chatMessage.setSex(getIntegerResultVal(resultMap.get("sex")));
		chatMessage.setSortVal(getLongResultVal(resultMap.get("sortVal")));
		chatMessage.setOptType(getIntegerResultVal(resultMap.get("optType")));
		chatMessage.setRouteCode(getLongResultVal(resultMap.get("routeCode")));
		chatMessage.setGoBackType(getIntegerResultVal(resultMap.get("goBackType")));
		chatMessage.setRouteName(getStringResultVal(resultMap.get("routeName")));
		chatMessage.setEndStation(getStringResultVal(resultMap.get("endStation")));
		chatMessage.setUpStatus(getIntegerResultVal(resultMap.get("upStatus")));
		chatMessage.setUpLineName(getStringResultVal(resultMap.get("upLineName")));
		chatMessage.setUpLineCode(getLongResultVal(resultMap.get("upLineCode")));
		chatMessage.setUpLineEndStation(getStringResultVal(resultMap.get("upEndStation")));
		chatMessage.setCurrStationName(getStringResultVal(resultMap.get("currStationName")));
		chatMessage.setCurrStationCode(getLongResultVal(resultMap.get("currStationCode")));
		
		return chatMessage;
	}
	
	/**
	 * 保存聊天记录
	 * @param chatMsg       当前发送的聊天数据
	 * @param resultMap     发送响应结果数据
	 * @param messageDao    聊天记录DAO
	 * @param chatDao       会话表DAO
	 * @param application   应用程序基类
	 */
	private ChatMsg saveChatMsg(ChatMsg chatMsg, Map<String, Object> resultMap, RecentChatMessageDao messageDao, RecentChatDao chatDao, BaseApplication application){
		// Stays null when the outgoing message is null or the talk map is null or empty. In that
		// case nothing is stored, and the callers put null into their result.
		ChatMsg rspChatMsg = null;
		if(chatMsg != null && !CollectionUtils.isEmpty(resultMap)){
			int chatNo = getIntegerResultVal(resultMap.get("chatNo"));
			String toUdid = getStringResultVal(resultMap.get("toUdid"));
			String title = getStringResultVal(resultMap.get("title"));
			String content = getStringResultVal(resultMap.get("content"));
			String chn = getStringResultVal(resultMap.get("channelName"));
			// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...].
			// Any other string makes it throw IllegalArgumentException before anything is stored,
			// and the calling method's catch then returns null.
			Timestamp dateTime = Timestamp.valueOf(getStringResultVal(resultMap.get("dateTime")));
			// The stored status is the SUCCESS text regardless of any status value in the response
			// map.
			String status = ChatMsgStatus.SUCCESS.getText();
			int contentType = getIntegerResultVal(resultMap.get("contentType"));
			int redType = getIntegerResultVal(resultMap.get("redType"));
			String resource = getStringResultVal(resultMap.get("resource"));
			String udid = getStringResultVal(resultMap.get("fromUdid"));
			// The icon value for the RecentChat row is taken from the outgoing message's friend
			// name, not from the response.
			String mcIcon = chatMsg.getFriendName();
			// The new record is built from the response rather than from chatMsg, so the outgoing
			// message contributes only the friend name used above.
			rspChatMsg =  new ChatMsg(chatNo, toUdid, title, content, chn, dateTime, status, false, contentType);
			rspChatMsg.setRedType(redType);
			rspChatMsg.setResource(resource);
			// Side effects run in this order: append to the shared in-memory list, write to the
			// message table under the signed-in user's id, then save the recent-chat row. If a DAO
			// throws, the earlier steps stay in place.
			application.chatMessages.add(rspChatMsg);
			messageDao.saveMessage(rspChatMsg, application.getUserInfo().getUserId());
			// The recent-chat row uses fromUdid as its own udid and toUdid as the peer, together
			// with this record's content, channel, time and content type.
			chatDao.saveChat(new RecentChat(chatNo, udid, toUdid, mcIcon, content, chn, 0, false, dateTime, contentType));
		}
		return rspChatMsg;
	}
	
	/**
	 * 用冒号拼接字符串列表
	 */
	private String joinStrings(List<String> labels) {
		// Null or empty input yields null. updateChatStats checks that null data before sending
		// any request.
		if(CollectionUtils.isEmpty(labels)){
			return null;
		}
		
        StringBuffer sb = new StringBuffer();
		for (String labelName : labels) {
			// Each label is followed by a colon, so [a, b] builds "a:b:". A null element is
			// appended as the text "null" by string concatenation.
			sb.append("" + labelName + ":");
		}
		// Dropping the last character removes the trailing colon: [a, b] becomes "a:b" and [a]
		// becomes "a". The empty check above guarantees there is at least one colon to drop.
		String data = sb.substring(0, sb.length()-1).toString();
		
		return data;
	}
	
	/**
	 * 用返回的聊天数据更新聊天信息
	 */
	private ChatMessage updateTalkMessage(ChatMessage talkMessage, Map<String, Object> resultMap) {
		// A null message or a null or empty talk map returns null. The red-packet send and lookup
		// then give a result with a status but no message.
		if(talkMessage != null && !CollectionUtils.isEmpty(resultMap)){
			/** 聊天Id */
			talkMessage.setId(getLongResultVal(resultMap.get("talkId")));
			// The talk id (from "talkId"), time, resource and sort value replace the existing ones
			// on the object passed in. All other fields of that message are left untouched.
			talkMessage.setCreateTime(getLongResultVal(resultMap.get("time")));
			talkMessage.setResource(getStringResultVal(resultMap.get("resource")));
			talkMessage.setSortVal(getLongResultVal(resultMap.get("sortVal")));
		} else {
			talkMessage = null;
		}
		
		return talkMessage;
	}
	
	/**
	 * 解析红包领取明细
	 */
	private RedPackDetail parseRedPackDetail(Map<String, Object> resultMap) {
		// Maps one claimant entry: coin is read from "money" and isGood from "most". No other
		// RedPackDetail fields are set here; the open and receive methods fill the envelope-level
		// fields themselves.
		RedPackDetail redPackDetail = new RedPackDetail();
		redPackDetail.setHeadImg(getStringResultVal(resultMap.get("headImg")));
		redPackDetail.setLevel(getIntegerResultVal(resultMap.get("level")));
		redPackDetail.setCoin(getIntegerResultVal(resultMap.get("money")));
		redPackDetail.setIsGood(getIntegerResultVal(resultMap.get("most")));
		redPackDetail.setNickName(getStringResultVal(resultMap.get("nickName")));
		redPackDetail.setTime(getLongResultVal(resultMap.get("time")));
		redPackDetail.setUserId(getStringResultVal(resultMap.get("userId")));
		
		return redPackDetail;
	}
	
	/**
	 * 解析用户信息
	 */
	private ChatMessage parseUserInfo(Map<String, Object> resultMap) {
		// Reuses ChatMessage as a user record. Only userId, nickName, headImg, sex, lat, lng,
		// address and createTime are set; the message-specific fields are not touched.
		ChatMessage talkInfo = new ChatMessage();
		
		talkInfo.setUserId(getStringResultVal(resultMap.get("userId")));
		talkInfo.setNickName(getStringResultVal(resultMap.get("nickName")));
		talkInfo.setHeadImg(getStringResultVal(resultMap.get("headImg")));
		talkInfo.setSex(getIntegerResultVal(resultMap.get("sex")));
		talkInfo.setLat(getDoubleResultVal(resultMap.get("lat")));
		talkInfo.setLng(getDoubleResultVal(resultMap.get("lng")));
		talkInfo.setAddress(getStringResultVal(resultMap.get("address")));
		talkInfo.setCreateTime(getLongResultVal(resultMap.get("createTime")));
		
		return talkInfo;
	}
	
	/**
	 * 数据回传结果处理
	 */
	private ChatUpDataMessage parseUpDataMessage(Map<String, Object> resultMap) {
		// Reads one entry of the statistics list. As in parseChatMessage, upLineEndStation comes
		// from the "upEndStation" key.
		ChatUpDataMessage talkInfo = new ChatUpDataMessage();
		
		talkInfo.setId(getLongResultVal(resultMap.get("id")));
		talkInfo.setStatus(getIntegerResultVal(resultMap.get("status")));
		talkInfo.setUserId(getStringResultVal(resultMap.get("userId")));
		talkInfo.setNickName(getStringResultVal(resultMap.get("nickName")));
		talkInfo.setHeadImg(getStringResultVal(resultMap.get("headImg")));
		talkInfo.setUpStatus(getIntegerResultVal(resultMap.get("upStatus")));
		talkInfo.setUpLineName(getStringResultVal(resultMap.get("upLineName")));
		talkInfo.setUpLineEndStation(getStringResultVal(resultMap.get("upEndStation")));
		
		return talkInfo;
	}
	
	/**
	 * 修改聊天内容的发送状态
	 */
	public ResultVO<Integer> confirmMessageSent(int optType, String userId, Long talkId, int sendStatus, Long cityCode) {
		try {
			// A null userId, talkId or cityCode is sent as an empty string rather than omitted, so
			// the map always holds all five keys.
			Map<String, String> params = new HashMap<String, String>();
			params.put("optType", String.valueOf(optType));
			params.put("userId", (userId == null) ? "" : userId);
			params.put("talkId", (talkId == null) ? "" : talkId.toString());
			params.put("sendStatus", String.valueOf(sendStatus));
			params.put("cityCode", (cityCode == null) ? "" : cityCode.toString());
			
			LogUtil.logDebug("ChatRoomServer", " 发送结果确认 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/room/msg/sendConfirm", params);
			LogUtil.logDebug("ChatRoomServer", " 发送结果确认 ===== " + " " + resultVO);
			// Only the response status is copied; the payload is ignored, so the Integer result
			// slot is never filled. Null is returned when there is no response at all.
			ResultVO<Integer> result = null;
			if (resultVO != null) {
				result = new ResultVO<Integer>();
				result.setStatus(resultVO.getStatus());
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 发送红包信息
	 */
	public ResultVO<ChatMsg> sendRedPacket(RequestChatRoomParam param, RecentChatMessageDao messageDao, RecentChatDao chatDao, BaseApplication application) {
		try {
			// The ChatMsg inside param is later handed to saveChatMsg for its friend name. If it
			// is null, the packet is still sent but nothing is stored and the result slot stays
			// null.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("passWord", (param.getPassWord() == null) ? "" : param.getPassWord());
			params.put("optType", "" + param.getOptType());
			params.put("redType", "" + param.getRedType());
			params.put("roomId", (param.getTargetId() == null) ? "" : param.getTargetId());
			params.put("receiverId", (param.getReceiverId() == null) ? "" : param.getReceiverId());
			params.put("total", "" + param.getRedAllCoin());
			params.put("money", "" + param.getRedCoin());
			params.put("num", "" + param.getRedCount());
			// content and address are put without a fallback, so a null value goes into the map as
			// null, unlike the fields above that default to an empty string.
			params.put("content", param.getContent());
			// A missing cityCode defaults to "0" here, whereas missing ids default to an empty
			// string.
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("address", param.getAddress());
			// The primitive lat and lng are turned into text by string concatenation, so 31.2 is
			// sent as "31.2" and an unset 0.0 as "0.0".
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			params.put("ukey", (param.getUuid() == null) ? "" : param.getUuid());
			params.put("routeCode", (param.getRouteCode() == null) ? "" : param.getRouteCode().toString());
			params.put("goBackType", "" + param.getGoBackType());
			
			// 日志中不输出密码
			Map<String, String> logParams = new HashMap<String, String>(params);
			// Removing the key from the copy keeps it in params, which is what is actually posted.
			// Removing it from params instead would send the request without the password.
			logParams.remove("passWord");
			LogUtil.logDebug("ChatRoomServer", " 发红包 ===== " + " " + logParams.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/allocate", params);
			LogUtil.logDebug("ChatRoomServer", " 发红包 ===== " + resultVO);
			ResultVO<ChatMsg> result = null;
			// Any non-null response yields a result carrying its status, even on failure, so
			// callers must check the status. The payload is parsed only on success.
			if (resultVO != null) {
				result = new ResultVO<ChatMsg>();
				result.setStatus(resultVO.getStatus());
				if (resultVO.isSuccess()) {
					// The payload is nested as result.data. data.talk is the record passed to
					// saveChatMsg, and data.coinBalance is returned through arg1. A response that
					// is not shaped this way throws, and the catch returns null.
					Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
					Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
					result.setResult(saveChatMsg(param.getChatMsg(), talkMap, messageDao, chatDao, application));
					result.setArg1(getIntegerResultVal(resultMap.get("coinBalance")));
				}
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 根据路线获取用户列表接口
	 */
	public ResultVO<List<ChatMessage>> fetchRoomUsers(String userId, String roomId, Long cityCode, double lat, double lng) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// userId and roomId are put without null fallbacks, unlike in most other requests in
			// this class.
			params.put("userId", userId);
			params.put("roomId", roomId);
			params.put("cityCode", (cityCode == null) ? "0" : cityCode.toString());
			params.put("lat", "" + lat);
			params.put("lng", "" + lng);
			LogUtil.logDebug("ChatRoomServer", " 获取用户列表 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/room/user/list", params);
			LogUtil.logDebug("ChatRoomServer", " 获取用户列表 ===== " + resultVO);
			ResultVO<List<ChatMessage>> result = null;
			// The result is null unless the call succeeded with a payload. A success whose
			// data.list is missing or empty still yields an empty list, not null. No status is
			// copied into this result.
			if (resultVO != null && resultVO.isSuccess()
					&& resultVO.getResult() != null) {
				result = new ResultVO<List<ChatMessage>>();
				List<ChatMessage> onInfos = new ArrayList<ChatMessage>();
				Map<String, Object> resultMap = (Map<String, Object>) resultVO.getResult();
				Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("list");
				if(!CollectionUtils.isEmpty(list)){
					for(Map<String, Object> temp : list){
						// Each entry goes through parseUserInfo, so the returned ChatMessage
						// objects carry user fields only.
						onInfos.add(parseUserInfo(temp));
					}
				}
				
				result.setResult(onInfos);
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 获取聊天Token
	 */
	public String fetchToken(RequestChatRoomParam param) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Only the token string comes back and the status is lost, so null covers no response,
			// a failed status and a thrown exception alike.
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("userType", "" + param.getUserType());
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			LogUtil.logDebug("ChatRoomServer", " 获取Token ===== " + " " + params.toString());
			
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/config/getToken", params);
			LogUtil.logDebug("ChatRoomServer", " 获取Token ===== " + " " + resultVO);
			String token = null;
			if (resultVO != null && resultVO.isSuccess()) {
				// The token is read from result.data.token. A successful response without a data
				// map throws here and ends in the catch, which returns null.
				Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
				token = getStringResultVal(resultMap.get("token"));
			}
			
			return token;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 更新聊天状态
	 */
	public List<ChatUpDataMessage> updateChatStats(String userId, String roomId, Long cityCode, List<String> dataUpList) {
		try {
			// Unlike the other requests this returns the list itself, not a ResultVO. Null means
			// the request was skipped, was not successful or threw; an empty list means success
			// with no entries.
			List<ChatUpDataMessage> result = null;
			String data = joinStrings(dataUpList);
			if (!StringUtils.isAnyEmpty(new String[]{ userId, data })) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("roomId", roomId);
				// data carries the colon-joined ids, so ids 11 and 12 are sent as "11:12".
				params.put("data", data);
				params.put("cityCode", (cityCode == null) ? "0" : cityCode.toString());
				LogUtil.logDebug("ChatRoomServer", "更新聊天信息：" + params);
				ResultVO<?> resultVO = sendPostRequest4Chat("/talk/room/msg/stat/list", params);
				LogUtil.logDebug("ChatRoomServer", "更新聊天信息：" + resultVO);
				// resultVO is dereferenced here without a null check, so a null response reaches
				// the catch and the method returns null.
				if (resultVO.isSuccess() && resultVO.getResult() != null) {
					result = new ArrayList<ChatUpDataMessage>();
					Map<String, Object> resultMap = (Map<String, Object>) resultVO.getResult();
					Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
					// A missing data map or list leaves the list empty but non-null.
					if (!CollectionUtils.isEmpty(dataMap)) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("list");
						if (!CollectionUtils.isEmpty(list)) {
							for(Map<String, Object> temp : list){
								result.add(parseUpDataMessage(temp));
							}
						}
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 根据路线获取群聊信息列表接口
	 */
	public ResultVO<List<ChatMessage>> fetchChatMessages(RequestChatRoomParam param) {
		// The list is created before the try but is only returned inside a successful result. On
		// failure it is discarded and null is returned.
		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("roomId", (param.getTargetId() == null) ? "" : param.getTargetId());
			// maxValue defaults to "0" and routeCode also to "0", while a missing cityCode becomes
			// an empty string. searchType is sent through getValue(), so a null searchType throws
			// and the catch returns null.
			params.put("maxValue", (param.getMaxValue() == null) ? "0" : param.getMaxValue().toString());
			params.put("pageSize", "" + param.getPageSize());
			params.put("searchType", "" + param.getSearchType().getValue());
			params.put("cityCode", (param.getCityCode() == null) ? "" : param.getCityCode().toString());
			params.put("loadAnn", "" + param.getLoadAnn());
			params.put("routeCode", (param.getRouteCode() == null) ? "0" : param.getRouteCode().toString());
			params.put("searchFlag", "" + param.getDataType());
			LogUtil.logDebug("ChatRoomServer", " 获取聊天信息 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/room/msg/list", params);
			LogUtil.logDebug("ChatRoomServer", " 获取聊天信息 ===== " + resultVO);
			ResultVO<List<ChatMessage>> result = null;
			if (resultVO != null && resultVO.isSuccess()
					&& resultVO.getResult() != null) {
				// No status is copied into this result. Callers get null on any failure; on
				// success they get the messages, the "usetCount" value in arg1 and the "roomAnn"
				// text in data.
				result = new ResultVO<List<ChatMessage>>();
				Map<String, Object> resultMap = (Map<String, Object>) resultVO.getResult();
				Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
				result.setArg1(getIntegerResultVal(dataMap.get("usetCount")));
				result.setData(getStringResultVal(dataMap.get("roomAnn")));
				List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("list");
				if(!CollectionUtils.isEmpty(list)){
					for(Map<String, Object> temp : list){
						// Each entry becomes a fresh ChatMessage through parseChatMessage, in the
						// order the server listed them.
						chatMessages.add(parseChatMessage(temp));
					}
				}
				result.setResult(chatMessages);
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * Uuid查询红包信息
	 */
	public ResultVO<ChatMsg> queryRedPacketByKey(RequestChatRoomParam param, RecentChatMessageDao messageDao, RecentChatDao chatDao, BaseApplication application){
		// Sends the same ukey value that sendRedPacket posts, but to the show/ukey lookup. A hit
		// is stored locally exactly as a fresh send would be.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ukey", (param.getUuid() == null) ? "" : param.getUuid());
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			LogUtil.logDebug("ChatRoomServer", " uuid查询红包 ===== " + " " + params.toString());
			
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/show/ukey", params);
			LogUtil.logDebug("ChatRoomServer", " uuid查询红包 ===== " + resultVO);
			ResultVO<ChatMsg> result = null;
			if (resultVO != null) {
				result = new ResultVO<ChatMsg>();
				result.setStatus(resultVO.getStatus());
				if (resultVO.isSuccess()) {
					Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
					Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
					Long sortVal = getLongResultVal(resultMap.get("redId"));
					// Only a non-null, non-zero redId counts as found. For example, redId 0 leaves
					// result holding just the status, with no stored message and no arg1.
					if (sortVal != null && !sortVal.equals(0l)) {
						// When found, the talk record goes through saveChatMsg, so it is appended
						// to the in-memory list and written to both tables.
						result.setResult(saveChatMsg(param.getChatMsg(), talkMap, messageDao, chatDao, application));
						result.setArg1(getIntegerResultVal(resultMap.get("coinBalance")));
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
	}
	
	/**
	 * 发送聊天信息
	 */
	public ResultVO<ChatMessage> sendChatMessage(RequestChatRoomParam param) {
		try {
			// The message to send comes from param.getChatMessage(). Without it nothing is sent
			// and null is returned, the same value a failure gives.
			ChatMessage chatMessage = param.getChatMessage();
			if(chatMessage == null){
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("roomId", (chatMessage.getRoomId() == null) ? "" : chatMessage.getRoomId());
			params.put("userId", (chatMessage.getUserId() == null) ? "" : chatMessage.getUserId());
			params.put("content", (chatMessage.getContent() == null) ? "" : chatMessage.getContent());
			params.put("resource", (chatMessage.getResource() == null) ? "" : chatMessage.getResource());
			// Null numeric fields are sent as "0", and null text and code fields (upLineCode,
			// currStationCode) as an empty string. City codes come from param, while the route and
			// line data come from the message.
			params.put("msgType", (chatMessage.getMsgType() == null) ? "0" : chatMessage.getMsgType().toString());
			params.put("sex", (chatMessage.getSex() == null) ? "0" : chatMessage.getSex().toString());
			params.put("userType", (chatMessage.getUserType() == null) ? "0" : chatMessage.getUserType().toString());
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("currCityCode", (param.getCurrCityCode() == null) ? "0" : param.getCurrCityCode().toString());
			params.put("routeCode", (chatMessage.getRouteCode() == null) ? "0" : chatMessage.getRouteCode().toString());
			params.put("goBackType", (chatMessage.getGoBackType() == null) ? "0" : chatMessage.getGoBackType().toString());
			params.put("optType", (chatMessage.getOptType() == null) ? "0" : chatMessage.getOptType().toString());
			params.put("upStatus", (chatMessage.getUpStatus() == null) ? "0" : chatMessage.getUpStatus().toString());
			params.put("upLineName", (chatMessage.getUpLineName() == null) ? "" : chatMessage.getUpLineName());
			params.put("upLineCode", (chatMessage.getUpLineCode() == null) ? "" : chatMessage.getUpLineCode().toString());
			params.put("currStationName", (chatMessage.getCurrStationName() == null) ? "" : chatMessage.getCurrStationName());
			params.put("currStationCode", (chatMessage.getCurrStationCode() == null) ? "" : chatMessage.getCurrStationCode().toString());
			// sendStatus is sent as the fixed value 2, independent of the message's own sendStatus
			// field.
			params.put("sendStatus", "2");
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			
			LogUtil.logDebug("ChatRoomServer", " 发送聊天信息 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/room/msg", params);
			LogUtil.logDebug("ChatRoomServer", " 聊天信息 ===== " + resultVO);
			ResultVO<ChatMessage> result = null;
			if (resultVO != null) {
				result = new ResultVO<ChatMessage>();
				result.setStatus(resultVO.getStatus());
				// On success the same ChatMessage object is updated in place, so a caller holding
				// it sees the server id, time and sort value even without reading the result.
				if (resultVO.isSuccess() && resultVO.getResult() != null) {
					Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
					result.setResult(updateChatMessage(chatMessage, resultMap));
				}
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 抢红包并保存返回的聊天记录
	 */
	public ResultVO<RedPackDetail> grabRedPacket(RequestChatRoomParam param, RecentChatMessageDao messageDao, RecentChatDao chatDao, BaseApplication application) {
		try {
			// Unlike openRedPacket, the red-packet id comes from param.getRedId(), and the
			// returned talk record is persisted through saveChatMsg instead of only being wrapped
			// in a ChatMessage.
			String redId = param.getRedId();
			if(StringUtils.isBlank(redId)){
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("redId", redId);
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			
			LogUtil.logDebug("ChatRoomServer", " 抢红包 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/open", params);
			LogUtil.logDebug("ChatRoomServer", " 抢红包 ===== " + resultVO);
			ResultVO<RedPackDetail> result = null;
			if (resultVO != null && resultVO.isSuccess()
					&& resultVO.getResult() != null) {
				result = new ResultVO<RedPackDetail>();
				// A result is created only on this success path, so a failed or empty response
				// returns null and its status is not passed back.
				result.setStatus(resultVO.getStatus());
				Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
				RedPackDetail redPackDetail = new RedPackDetail();
				Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
				// The talk record is optional. When present it is saved, and the stored ChatMsg is
				// returned through setData, not setResult.
				if(!CollectionUtils.isEmpty(talkMap)){
					result.setData(saveChatMsg(param.getChatMsg(), talkMap, messageDao, chatDao, application));
				}
				
				// redEnvelope must be present. If it is missing, the get calls below throw and the
				// catch returns null, while a talk record saved above stays stored.
				Map<String, Object> redPackMap = (Map<String, Object>) resultMap.get("redEnvelope");
				redPackDetail.setContent(getStringResultVal(redPackMap.get("content")));
				redPackDetail.setHeadImg(getStringResultVal(redPackMap.get("headImg")));
				// Envelope-wide amounts come from redEnvelope: money goes into redMoney and total
				// into redCoin. Coin, status and coinBalance are read from the outer data map
				// instead.
				redPackDetail.setRedMoney(getIntegerResultVal(redPackMap.get("money")));
				redPackDetail.setNickName(getStringResultVal(redPackMap.get("nickName")));
				redPackDetail.setRedCount(getIntegerResultVal(redPackMap.get("num")));
				redPackDetail.setRobCount(getIntegerResultVal(redPackMap.get("receiveNum")));
				redPackDetail.setRedStatus(getIntegerResultVal(redPackMap.get("receiveStatus")));
				redPackDetail.setRedTime(getIntegerResultVal(redPackMap.get("receiveTime")));
				redPackDetail.setRedType(getIntegerResultVal(redPackMap.get("redType")));
				redPackDetail.setSignature(getStringResultVal(redPackMap.get("signature")));
				redPackDetail.setRedCoin(getIntegerResultVal(redPackMap.get("total")));
				redPackDetail.setUserId(getStringResultVal(redPackMap.get("userId")));
				redPackDetail.setLevel(getIntegerResultVal(redPackMap.get("level")));
				redPackDetail.setCoin(getIntegerResultVal(resultMap.get("money")));
				redPackDetail.setStatus(getIntegerResultVal(resultMap.get("status")));
				redPackDetail.setCoinBalance(getIntegerResultVal(resultMap.get("coinBalance")));
				List<RedPackDetail> detailList = new ArrayList<RedPackDetail>();
				// Claimant entries come from data.list, each parsed by parseRedPackDetail. An
				// absent list yields an empty detail list, never null.
				List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("list");
				if(!CollectionUtils.isEmpty(list)){
					for(Map<String, Object> temp : list){
						detailList.add(parseRedPackDetail(temp));
					}
				}
				redPackDetail.setDetailList(detailList);
				
				result.setResult(redPackDetail);
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 发送红包信息
	 */
	public ResultVO<ChatMessage> sendRedPacketMessage(RequestChatRoomParam param) {
		// Builds the same allocate request as sendRedPacket, plus currCityCode and
		// currStationCode. The returned talk record then updates param's ChatMessage in place via
		// updateTalkMessage instead of being saved through DAOs.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("passWord", (param.getPassWord() == null) ? "" : param.getPassWord());
			params.put("optType", "" + param.getOptType());
			params.put("redType", "" + param.getRedType());
			params.put("roomId", (param.getTargetId() == null) ? "" : param.getTargetId());
			params.put("receiverId", (param.getReceiverId() == null) ? "" : param.getReceiverId());
			params.put("total", "" + param.getRedAllCoin());
			params.put("money", "" + param.getRedCoin());
			params.put("num", "" + param.getRedCount());
			params.put("content", param.getContent());
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("currCityCode", (param.getCurrCityCode() == null) ? "0" : param.getCurrCityCode().toString());
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			params.put("ukey", (param.getUuid() == null) ? "" : param.getUuid());
			params.put("routeCode", (param.getRouteCode() == null) ? "" : param.getRouteCode().toString());
			params.put("goBackType", "" + param.getGoBackType());
			params.put("currStationCode", (param.getCurrstationCode() == null) ? "" : param.getCurrstationCode().toString());
			
			// 日志中不输出密码
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("passWord");
			LogUtil.logDebug("ChatRoomServer", " 发红包 ===== " + " " + logParams.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/allocate", params);
			LogUtil.logDebug("ChatRoomServer", " 发红包 ===== " + resultVO);
			ResultVO<ChatMessage> result = null;
			if (resultVO != null) {
				result = new ResultVO<ChatMessage>();
				result.setStatus(resultVO.getStatus());
				if (resultVO.isSuccess()) {
					Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
					Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
					// A null chat message or a missing talk map gives a null result, but status
					// and arg1 are still set, so the coinBalance value is returned even when no
					// message is updated.
					result.setResult(updateTalkMessage(param.getChatMessage(), talkMap));
					result.setArg1(getIntegerResultVal(resultMap.get("coinBalance")));
				}
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * Uuid查询红包信息
	 */
	public ResultVO<ChatMessage> queryRedPacketMessage(RequestChatRoomParam param){
		// Uses the same ukey lookup as queryRedPacketByKey, but a hit updates param's ChatMessage
		// through updateTalkMessage instead of storing a ChatMsg.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ukey", (param.getUuid() == null) ? "" : param.getUuid());
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			LogUtil.logDebug("ChatRoomServer", " uuid查询红包 ===== " + " " + params.toString());
			
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/show/ukey", params);
			LogUtil.logDebug("ChatRoomServer", " uuid查询红包 ===== " + resultVO);
			ResultVO<ChatMessage> result = null;
			if (resultVO != null) {
				result = new ResultVO<ChatMessage>();
				result.setStatus(resultVO.getStatus());
				if (resultVO.isSuccess()) {
					Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
					Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
					Long sortVal = getLongResultVal(resultMap.get("redId"));
					// The same rule applies: redId must be non-null and not 0 before the message
					// is updated and the balance is returned.
					if ((sortVal != null) && !sortVal.equals(0l)) {
						result.setResult(updateTalkMessage(param.getChatMessage(), talkMap));
						result.setArg1(getIntegerResultVal(resultMap.get("coinBalance")));
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
	}
	
	/**
	 * 开红包信息
	 */
	public ResultVO<RedPackDetail> openRedPacket(RequestChatRoomParam param) {
		try {
			// The red-packet id is taken from the message's resource field. A null message or
			// blank resource returns null before any request is made.
			ChatMessage chatMessage = param.getChatMessage();
			if((chatMessage == null) || StringUtils.isBlank(chatMessage.getResource())){
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("redId", (chatMessage.getResource() == null) ? "" : chatMessage.getResource());
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			
			LogUtil.logDebug("ChatRoomServer", " 拆红包 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/open", params);
			LogUtil.logDebug("ChatRoomServer", " 拆红包 ===== " + resultVO);
			ResultVO<RedPackDetail> result = null;
			if (resultVO != null && resultVO.isSuccess()
					&& resultVO.getResult() != null) {
				result = new ResultVO<RedPackDetail>();
				result.setStatus(resultVO.getStatus());
				Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
				RedPackDetail redPackDetail = new RedPackDetail();
				Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
				if(!CollectionUtils.isEmpty(talkMap)){
					// The talk record is returned in data as a new ChatMessage holding only time,
					// talkId, resource and sortVal. Nothing is persisted and param's message is
					// not changed.
					ChatMessage newChatMessage = new ChatMessage();
					newChatMessage.setCreateTime(getLongResultVal(talkMap.get("time")));
					newChatMessage.setId(getLongResultVal(talkMap.get("talkId")));
					newChatMessage.setResource(getStringResultVal(talkMap.get("resource")));
					newChatMessage.setSortVal(getLongResultVal(talkMap.get("sortVal")));
					result.setData(newChatMessage);
				}
				
				Map<String, Object> redPackMap = (Map<String, Object>) resultMap.get("redEnvelope");
				redPackDetail.setContent(getStringResultVal(redPackMap.get("content")));
				redPackDetail.setHeadImg(getStringResultVal(redPackMap.get("headImg")));
				redPackDetail.setRedMoney(getIntegerResultVal(redPackMap.get("money")));
				redPackDetail.setNickName(getStringResultVal(redPackMap.get("nickName")));
				redPackDetail.setRedCount(getIntegerResultVal(redPackMap.get("num")));
				redPackDetail.setRobCount(getIntegerResultVal(redPackMap.get("receiveNum")));
				redPackDetail.setRedStatus(getIntegerResultVal(redPackMap.get("receiveStatus")));
				redPackDetail.setRedTime(getIntegerResultVal(redPackMap.get("receiveTime")));
				redPackDetail.setRedType(getIntegerResultVal(redPackMap.get("redType")));
				redPackDetail.setSignature(getStringResultVal(redPackMap.get("signature")));
				redPackDetail.setRedCoin(getIntegerResultVal(redPackMap.get("total")));
				redPackDetail.setUserId(getStringResultVal(redPackMap.get("userId")));
				redPackDetail.setLevel(getIntegerResultVal(redPackMap.get("level")));
				redPackDetail.setCoin(getIntegerResultVal(resultMap.get("money")));
				redPackDetail.setStatus(getIntegerResultVal(resultMap.get("status")));
				// coinBalance is filled here and in grabRedPacket, but not by the two receive
				// methods.
				redPackDetail.setCoinBalance(getIntegerResultVal(resultMap.get("coinBalance")));
				List<RedPackDetail> detailList = new ArrayList<RedPackDetail>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("list");
				if(!CollectionUtils.isEmpty(list)){
					for(Map<String, Object> temp : list){
						detailList.add(parseRedPackDetail(temp));
					}
				}
				redPackDetail.setDetailList(detailList);
				
				result.setResult(redPackDetail);
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 按聊天信息中的红包Id抢红包
	 */
	public ResultVO<RedPackDetail> receiveRedPacket(RequestChatRoomParam param) {
		try {
			// Has the same request shape as openRedPacket but posts to /talk/redenvelope/receive.
			// The id again comes from the message's resource.
			ChatMessage chatMessage = param.getChatMessage();
			if((chatMessage == null) || StringUtils.isBlank(chatMessage.getResource())){
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("redId", (chatMessage.getResource() == null) ? "" : chatMessage.getResource());
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			LogUtil.logDebug("ChatRoomServer", " 抢红包 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/receive", params);
			LogUtil.logDebug("ChatRoomServer", " 抢红包 ===== " + resultVO);
			ResultVO<RedPackDetail> result = null;
			if (resultVO != null && resultVO.isSuccess()
					&& resultVO.getResult() != null) {
				result = new ResultVO<RedPackDetail>();
				result.setStatus(resultVO.getStatus());
				Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
				RedPackDetail redPackDetail = new RedPackDetail();
				Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
				if(!CollectionUtils.isEmpty(talkMap)){
					ChatMessage newChatMessage = new ChatMessage();
					newChatMessage.setCreateTime(getLongResultVal(talkMap.get("time")));
					newChatMessage.setId(getLongResultVal(talkMap.get("talkId")));
					newChatMessage.setResource(getStringResultVal(talkMap.get("resource")));
					newChatMessage.setSortVal(getLongResultVal(talkMap.get("sortVal")));
					result.setData(newChatMessage);
				}
				
				// As in the open methods, a missing redEnvelope map throws and the catch returns
				// null.
				Map<String, Object> redPackMap = (Map<String, Object>) resultMap.get("redEnvelope");
				redPackDetail.setContent(getStringResultVal(redPackMap.get("content")));
				redPackDetail.setHeadImg(getStringResultVal(redPackMap.get("headImg")));
				redPackDetail.setRedMoney(getIntegerResultVal(redPackMap.get("money")));
				redPackDetail.setNickName(getStringResultVal(redPackMap.get("nickName")));
				redPackDetail.setRedCount(getIntegerResultVal(redPackMap.get("num")));
				redPackDetail.setRobCount(getIntegerResultVal(redPackMap.get("receiveNum")));
				redPackDetail.setRedStatus(getIntegerResultVal(redPackMap.get("receiveStatus")));
				redPackDetail.setRedTime(getIntegerResultVal(redPackMap.get("receiveTime")));
				redPackDetail.setRedType(getIntegerResultVal(redPackMap.get("redType")));
				redPackDetail.setSignature(getStringResultVal(redPackMap.get("signature")));
				redPackDetail.setRedCoin(getIntegerResultVal(redPackMap.get("total")));
				redPackDetail.setUserId(getStringResultVal(redPackMap.get("userId")));
				redPackDetail.setLevel(getIntegerResultVal(redPackMap.get("level")));
				redPackDetail.setCoin(getIntegerResultVal(resultMap.get("money")));
				// No coinBalance is read on this path, so that field of the returned detail is
				// left unset.
				redPackDetail.setStatus(getIntegerResultVal(resultMap.get("status")));
				List<RedPackDetail> detailList = new ArrayList<RedPackDetail>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("list");
				if(!CollectionUtils.isEmpty(list)){
					for(Map<String, Object> temp : list){
						detailList.add(parseRedPackDetail(temp));
					}
				}
				redPackDetail.setDetailList(detailList);
				
				result.setResult(redPackDetail);
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}
	
	/**
	 * 按红包Id抢红包
	 */
	public ResultVO<RedPackDetail> receiveRedPacketById(RequestChatRoomParam param) {
		try {
			// Same as receiveRedPacket except that the id comes from param.getRedId(). A blank id
			// returns null before any request.
			String redId = param.getRedId();
			if(StringUtils.isBlank(redId)){
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", (param.getUserId() == null) ? "" : param.getUserId());
			params.put("redId", redId);
			params.put("cityCode", (param.getCityCode() == null) ? "0" : param.getCityCode().toString());
			params.put("address", param.getAddress());
			params.put("lat", "" + param.getLat());
			params.put("lng", "" + param.getLng());
			
			LogUtil.logDebug("ChatRoomServer", " 抢红包 ===== " + " " + params.toString());
			ResultVO<?> resultVO = sendPostRequest4Chat("/talk/redenvelope/receive", params);
			LogUtil.logDebug("ChatRoomServer", " 抢红包 ===== " + resultVO);
			ResultVO<RedPackDetail> result = null;
			if (resultVO != null && resultVO.isSuccess()
					&& resultVO.getResult() != null) {
				result = new ResultVO<RedPackDetail>();
				result.setStatus(resultVO.getStatus());
				Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) resultVO.getResult()).get("data");
				RedPackDetail redPackDetail = new RedPackDetail();
				Map<String, Object> talkMap = (Map<String, Object>) resultMap.get("talk");
				// The talk record is only wrapped in a new ChatMessage and placed in data. It is
				// not saved through any DAO.
				if(!CollectionUtils.isEmpty(talkMap)){
					ChatMessage newChatMessage = new ChatMessage();
					newChatMessage.setCreateTime(getLongResultVal(talkMap.get("time")));
					newChatMessage.setId(getLongResultVal(talkMap.get("talkId")));
					newChatMessage.setResource(getStringResultVal(talkMap.get("resource")));
					newChatMessage.setSortVal(getLongResultVal(talkMap.get("sortVal")));
					result.setData(newChatMessage);
				}
				
				Map<String, Object> redPackMap = (Map<String, Object>) resultMap.get("redEnvelope");
				redPackDetail.setContent(getStringResultVal(redPackMap.get("content")));
				redPackDetail.setHeadImg(getStringResultVal(redPackMap.get("headImg")));
				redPackDetail.setRedMoney(getIntegerResultVal(redPackMap.get("money")));
				redPackDetail.setNickName(getStringResultVal(redPackMap.get("nickName")));
				redPackDetail.setRedCount(getIntegerResultVal(redPackMap.get("num")));
				redPackDetail.setRobCount(getIntegerResultVal(redPackMap.get("receiveNum")));
				redPackDetail.setRedStatus(getIntegerResultVal(redPackMap.get("receiveStatus")));
				redPackDetail.setRedTime(getIntegerResultVal(redPackMap.get("receiveTime")));
				redPackDetail.setRedType(getIntegerResultVal(redPackMap.get("redType")));
				redPackDetail.setSignature(getStringResultVal(redPackMap.get("signature")));
				redPackDetail.setRedCoin(getIntegerResultVal(redPackMap.get("total")));
				redPackDetail.setUserId(getStringResultVal(redPackMap.get("userId")));
				redPackDetail.setLevel(getIntegerResultVal(redPackMap.get("level")));
				redPackDetail.setCoin(getIntegerResultVal(resultMap.get("money")));
				// As in receiveRedPacket, coin and status come from the outer data map and
				// coinBalance is not read.
				redPackDetail.setStatus(getIntegerResultVal(resultMap.get("status")));
				List<RedPackDetail> detailList = new ArrayList<RedPackDetail>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("list");
				if(!CollectionUtils.isEmpty(list)){
					for(Map<String, Object> temp : list){
						detailList.add(parseRedPackDetail(temp));
					}
				}
				redPackDetail.setDetailList(detailList);
				
				result.setResult(redPackDetail);
			}
			
			return result;
		} catch (Exception e) {
			LogUtil.logError("ChatRoomServer", "", e);
			return null;
		}
		
	}

}
