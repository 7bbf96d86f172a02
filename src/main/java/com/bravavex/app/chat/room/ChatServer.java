/*
 * Talks to the chat HTTP service at AppConfig.chatSite: each public method builds a parameter map,
 * posts it through HttpHelper.postRequest to one API path, logs the request and the raw reply, and
 * turns the reply into app types. Recent-chat, delete and send replies are wrapped in a ResultVO
 * and handed to resultConvertJson2Map from BaseServer, while message history is read directly as a
 * JSON array. The class keeps no state of its own beyond what BaseServer holds, so the methods can
 * be called in any order. Most failures surface as a null return, but getRecentMessages returns a
 * list that may be empty.
 */
package com.bravavex.app.chat.room;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.HttpHelper;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatServer extends BaseServer {

	public ChatServer(Context ctx) {
		super(ctx);
	}

	/**
	 * 转换为最近联系人
	 */
	@SuppressWarnings("unchecked")
	private RecentChat toRecentChat(Map<String, Object> data, String mobile) {
		// Converts one entry of the "data" list into a RecentChat; any exception here, such as
		// from Timestamp.valueOf, ends the whole getRecentChats call with null.
		int chatNo = this.getIntegerResultVal(data.get("chatNo"));
		String withUdid = this.getStringResultVal(data.get("userId"));
		String withNickName = this.getStringResultVal(data.get("nickName"));
		String chatContent = this.getStringResultVal(data.get("chatContent"));
		Long lastTime = this.getLongResultVal(data.get("lastTime"));
		String channelName = this.getStringResultVal(data.get("channelName"));
		int unReadNum = this.getIntegerResultVal(data.get("unReadNum"));
		int msgType = this.getIntegerResultVal(data.get("msgType"));
		int chatContentType = this.getIntegerResultVal(data.get("chatContentType"));
		// Only msgType 2 marks a group chat; every other value gives a one-to-one chat.
		boolean groupFlag = (msgType == 2);
		// The epoch value is rendered as "yyyy-MM-dd HH:mm:ss" text and parsed back by
		// Timestamp.valueOf, so the result keeps whole seconds only.
		Timestamp lastMsgTime = Timestamp.valueOf(DateUtils.formatDate(lastTime, "yyyy-MM-dd HH:mm:ss"));
		// The owner id comes from the caller's mobile argument, not from the server entry.
		return new RecentChat(chatNo, mobile, withUdid, withNickName, chatContent, channelName, unReadNum, groupFlag, lastMsgTime,chatContentType);
	}

	/**
	 * 获取聊天对象列表
	 */
	@SuppressWarnings("unchecked")
	public ResultVO<List<RecentChat>> getRecentChats(Context context, String mobile) {

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// 手机号
			params.put("udid", (mobile == null ? "" : mobile));
			LogUtil.logDebug("ChatServer"," 获取聊天对象信息 =====  " + params.toString());
			// 发送请求
			String json = HttpHelper.postRequest(AppConfig.chatSite,"/api/getRecentChats", params, context);
			LogUtil.logDebug("ChatServer"," 获取聊天对象信息 =====  " + json);

			// No reply gives null, the same value as the failure paths.
			if(json == null) {
				return null;
			}

			// 解析
			ResultVO<Map<String, Object>> result = new ResultVO<Map<String, Object>>(ResultCode.SUCCESS, json);
			resultConvertJson2Map(result);

			ResultVO<List<RecentChat>> recentChatRlt = new ResultVO<List<RecentChat>>();
			// A non-success status skips the block below and reaches the final return null, so
			// this copied status only reaches the caller on success.
			recentChatRlt.setStatus(result.getStatus());

			if(result.isSuccess()) {
				// A "data" value of another shape throws ClassCastException, which is caught and
				// turns into null.
				List<Map<String, Object>> list = (List<Map<String, Object>>)result.getResult().get("data");
				List<RecentChat> recentList = new ArrayList<RecentChat>();

				// A missing or empty list is a success with an empty result, not null.
				if(CollectionUtils.isEmpty(list)) {
					recentChatRlt.setResult(new ArrayList<RecentChat>());
					return recentChatRlt;
				}

				for(Map<String, Object> recent : list) {
					// Entries are converted in server order. One bad entry throws, and the caller
					// gets null rather than a partial list.
					RecentChat rcChat = this.toRecentChat(recent, mobile);
					recentList.add(rcChat);
				}

				recentChatRlt.setResult(recentList);
				return recentChatRlt;
			}
		} catch (Exception ex) {
			LogUtil.logError("ChatServer", "", ex);
		}

		// Reached when the status is not success or when any step throws.
		return null;
	}

	/**
	 * 删除最近联系人
	 */
	public ResultVO<?> deleteRecentChat(Context context, String udid, String withUdid) {

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Null ids are sent as empty strings.
			params.put("udid", udid == null ? "" : udid);
			params.put("withUdid", withUdid == null ? "": withUdid);
			LogUtil.logDebug("ChatServer"," 删除聊天对象信息 =====  " + params.toString());
			// 发送请求
			String json = HttpHelper.postRequest(AppConfig.chatSite,"/api/deleteRecentChat", params, context);
			LogUtil.logDebug("ChatServer"," 删除聊天对象信息 =====  " + json);

			// 解析
			if (json != null) {
				ResultVO<Map<String, Object>> result = new ResultVO<Map<String, Object>>(ResultCode.SUCCESS, json);
				resultConvertJson2Map(result);
				// The converted result is returned whatever its status, so callers must check
				// isSuccess themselves.
				return result;
			}
		} catch (Exception ex) {}

		// Returned when there is no reply and also when anything throws; the exception is not
		// logged here.
		return null;
	}

	/**
	 * 发送单聊消息（聊天服务器保存消息并推送给对方）
	 * params: udid, withUdid, friendName, channelName, message, chatNo, contentType.
	 * Returns null when there is no response or anything throws.
	 */
	public ResultVO<?> sendMessage(Context context, Map<String, Object> params) {
		try {
			// The caller's map is posted unchanged, with no null substitution. A null map throws
			// at toString, and that is caught, so the method returns null.
			LogUtil.logDebug("ChatServer"," 发送聊天信息 =====  " + params.toString());
			String json = HttpHelper.postRequest(AppConfig.chatSite,"/api/sendMessage", params, context);
			LogUtil.logDebug("ChatServer"," 发送聊天信息 =====  " + json);
			if (json != null) {
				ResultVO<Map<String, Object>> result = new ResultVO<Map<String, Object>>(ResultCode.SUCCESS, json);
				resultConvertJson2Map(result);
				return result;
			}
		} catch (Exception ex) {
			LogUtil.logError("ChatServer", "", ex);
		}

		return null;
	}

	/**
	 * 获取最近的单次聊天消息记录
	 */
	public List<ChatMsg> getRecentMessages(Context context, String udid, String withUdid, String friendName, String channelName, int firstResult, int maxResult, int lastResult) {
		// The list is created before the try block, so the method never returns null. If parsing
		// throws partway through, the messages parsed so far are still returned.
		List<ChatMsg> messages = new ArrayList<ChatMsg>();
		try {
			String url = "/api/getRecentMessages";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("udid", (udid == null ? "" : udid));
			params.put("withUdid", (withUdid == null ? "" : withUdid));
			params.put("friendName", (friendName == null ? "" : friendName));
			params.put("channelName", (channelName == null ? "" : channelName));
			// Paging ints are sent as decimal strings, e.g. 20 becomes "20".
			params.put("firstResult", "" + firstResult);
			params.put("maxResult", "" + maxResult);
			params.put("lastResult", "" + lastResult);
			// 发送请求
			LogUtil.logDebug("ChatServer"," 获取聊天信息 =====  " + params.toString());
			String json = HttpHelper.postRequest(AppConfig.chatSite,url, params, context);
			LogUtil.logDebug("ChatServer","聊天信息 ===== " + json);

			if(json != null) {
				// The reply must be a top-level JSON array. A JSON object reply throws
				// JSONException, which is caught and gives an empty list.
				JSONArray array = new JSONArray(json);
				if(array == null || array.length() <= 0) {

				} else {
					int size = array.length();
					for(int i = 0; i < size; i++) {
						JSONObject obj = array.getJSONObject(i);
						int chatNo = obj.optInt("chatNo");
						String content = obj.optString("content");
						String msgMobile = obj.optString("fromUdid");
						int contentType = obj.optInt("contentType");
						// The message's channelName is what is passed to ChatMsg in the msgUdid
						// slot.
						String msgUdid = obj.optString("channelName");
						// optString yields "" for a missing key, and Timestamp.valueOf rejects
						// both that and any text not in "yyyy-mm-dd hh:mm:ss[.f...]" form, which
						// stops the loop at this message.
						Timestamp dateTime = Timestamp.valueOf(obj.optString("dateTime"));
						int redType = obj.optInt("redType");
						String resource = obj.optString("resource");

						String msgFriendName = "";
						boolean easemobMsg = true;
						// The sender is compared after trimming, so " u1 " matches udid "u1" and
						// counts as the user's own message with no friend name. With a null udid
						// no message matches, and every message is tagged with friendName.
						if(msgMobile.trim().equals(udid)) {
							easemobMsg = false;
						} else {
							msgFriendName = friendName;
						}

						ChatMsg msg = new ChatMsg(chatNo, msgMobile, msgFriendName, content, msgUdid,
								dateTime, "0", easemobMsg, contentType);
						msg.setRedType(redType);
						msg.setResource(resource);
						messages.add(msg);
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.logError("ChatServer", "", ex);
		}

		return messages;
	}

}
