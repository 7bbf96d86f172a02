/*
 * Saves one incoming one-to-one chat message on a background thread. run parses the JSON payload
 * and acts only when its withUdid, trimmed, equals the current user's id. In that case it raises
 * the sender's entry in the application's unreadCountByUser map, writes a RecentChat through
 * receiver.messageStore and writes a ChatMsg through receiver.conversationStore. The nickname and
 * avatar come from the constructor, not from the payload. Any parse or store error ends the run
 * with a log entry.
 */
package com.bravavex.app.service.chat;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 点对点用户消息保存线程
 *
 */
class ChatMessageSaveThread extends Thread {
	final TalkReceiver receiver;
	final String nickName;
	final String headImg;
	final String jsonContent;

	ChatMessageSaveThread(TalkReceiver receiver, String nickName, String headImg, String jsonContent) {
		super();
		this.receiver = receiver;
		this.nickName = nickName;
		this.headImg = headImg;
		this.jsonContent = jsonContent;
	}

	@Override
	public void run() {
		try {
			String nickName0 = nickName;
			String headImg0 = headImg;
			JSONObject jsonObject = new JSONObject(jsonContent);
			int sendNo = jsonObject.optInt("sendNo");
			String udid = jsonObject.optString("udid");
			String withUdid = jsonObject.optString("withUdid");
			String content = jsonObject.optString("channelName");
			String sendDate = jsonObject.optString("dateTime");
			// Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] form; any other dateTime
			// value, an empty one included, throws IllegalArgumentException, which the generic
			// catch logs before anything is saved.
			Timestamp dt = Timestamp.valueOf(sendDate);
			int msgType = jsonObject.optInt("contentType");
			int redType = jsonObject.optInt("redType");
			String image = jsonObject.optString("resource");
			String currUserId = receiver.app.getUserInfo().getUserId();
			if (withUdid.trim().equals(currUserId)) {
				LogUtil.logErrorSimple("TalkReceiver", "####### 开始保存消息。。。。。。");
				int unreadNum = 0;
				// Read, increment, write back: a sender with 2 stored unread messages gets 3, and
				// a sender with no entry starts at 1; the same count goes into both the RecentChat
				// and the map.
				if (receiver.app.unreadCountByUser.containsKey(udid))
					unreadNum = receiver.app.unreadCountByUser.get(udid);
				unreadNum++;
				RecentChat recentChat = new RecentChat(sendNo, withUdid, udid, headImg0, nickName0, content, unreadNum,
						true, dt, msgType);
				recentChat.setUnReadNumber(unreadNum);
				receiver.app.unreadCountByUser.put(udid, unreadNum);
				ChatMsg msg = new ChatMsg(sendNo, udid, headImg0, nickName0, content, dt,
						ChatMsgStatus.SUCCESS.getText(), true, msgType);
				msg.setRedType(redType);
				msg.setResource(image);
				boolean result = receiver.messageStore.saveChat(recentChat);
				LogUtil.logErrorSimple("TalkReceiver", "###### 接受到的最近聊天人记录到本地DB返回:" + result);

				boolean result1 = receiver.conversationStore.saveMessage(msg, receiver.app.getUserInfo().getUserId());
				LogUtil.logErrorSimple("TalkReceiver", "######### 接受到的聊天信息记录到本地DB:" + result1);
			} else {
				LogUtil.logErrorSimple("TalkReceiver", "####### 用户不一致，不保存。。。。。。");
			}
		} catch (JSONException ex) {
			LogUtil.logError("TalkReceiver", "", ex);
		} catch (Exception ex) {
			LogUtil.logError("TalkReceiver", "", ex);
		}
	}
}
