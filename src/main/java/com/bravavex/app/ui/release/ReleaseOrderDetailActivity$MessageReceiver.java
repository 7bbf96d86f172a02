/*
 * Handles message broadcasts while the order detail screen is open. The "all" extra is parsed as
 * JSON with a title, a message and an "extras" object. When the sender's udid matches the
 * activity's withUdid, the message goes into the application's shared chat message list, the
 * recent-chat entry is updated, and the list view is refreshed and scrolled to its end. A message
 * from anyone else is saved and forwarded through the activity, and the list is left alone.
 */
package com.bravavex.app.ui.release;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 消息广播接受者
 * 
 */
public class ReleaseOrderDetailActivity$MessageReceiver extends BroadcastReceiver {

	public ReleaseOrderDetailActivity$MessageReceiver(
			ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.bravavex.app.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {

			String messge = intent.getStringExtra("all");
			if (messge != null) {
				
				// This is set for any non-null payload before parsing, so it stays true even if
				// the JSON fails to parse.
				activity.existNewUserMsg = true;
				LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "#### 聊天页面收到消息  all:" + messge);
				ChatMsg chatMsg = null;
				try {
					JSONObject jsonObject = new JSONObject(messge);
					String title = jsonObject.optString("title");
					String content = jsonObject.optString("message");
					// getJSONObject throws when "extras" is missing, which reaches the catch and
					// drops the message. The other fields use opt* and fall back to an empty
					// string or 0.
					JSONObject jsonObject2 = jsonObject.getJSONObject("extras");
					String udid = jsonObject2.optString("udid");
					String channelName = jsonObject2.optString("channelName");
					int contentType = jsonObject2.optInt("contentType");
					int redType = jsonObject2.optInt("redType");
					String resource = jsonObject2.optString("resource");
					LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "#### 新消息Udid：" + udid + " 当前 withUdid: " + activity.withUdid + " 当前 myUdid: " + activity.myUdid);
					// withUdid must already be set; it is trimmed before being compared with the
					// sender's udid.
					if (activity.withUdid.trim().equals(udid)) {

						
						LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "直接显示到列表");
						Timestamp dateTime = DateUtils.parseTimestamp(jsonObject2.optString("dateTime"), null);
						int sendNo = 0;
						if(jsonObject2 != null){
							sendNo = jsonObject2.optInt("sendNo");
						}
						chatMsg = new ChatMsg(sendNo, udid, title, content, channelName, dateTime, ChatMsgStatus.SUCCESS.getText(), true, contentType);
						chatMsg.setRedType(redType);
						chatMsg.setResource(resource);
						LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "当前组装的聊天对象:" + chatMsg.toString());
						activity.baseApplication.chatMessages.add(chatMsg);
						int recentSendNo = jsonObject2.optInt("sendNo");
						String recentUdid = jsonObject2.optString("udid");
						String recentWithUdid = jsonObject2.optString("withUdid");
						// The recent-chat entry takes both udid and withUdid from extras, and its
						// 0 and true arguments are the same for every incoming message.
						RecentChat recentChat = new RecentChat(recentSendNo, recentWithUdid, recentUdid, title, content,channelName,0,true,dateTime,contentType);
						activity.updateLastRecentChatMsg(recentChat);
					} else {
						LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "#### 消息发送人与当前聊天人不一至，保存数据");
						activity.saveOtherReceiveMessage(title, content, jsonObject.optString("extras"));
						activity.sendOtherReceiveMessage(title, content, channelName);
						// Returning here skips the list refresh and newRecentChatMsg, which run
						// only for the matching sender.
						return;
					}
				} catch (JSONException e) {
					LogUtil.logError("ReleaseOrderDetailActivity", "消息处理", e);
					return;
				}
				LogUtil.logErrorSimple("ReleaseOrderDetailActivity", "刷新聊天信息列表");
				activity.mChatMsgViewAdapter.notifyDataSetChanged();
				ListView lv = activity.dataListView.getRefreshableView();
				// Selecting count minus one scrolls the list so that its last row is visible.
				lv.setSelection(lv.getCount() - 1);
				
				// Only the matching-sender branch reaches this point, so chatMsg has been built.
				activity.newRecentChatMsg(chatMsg);
			}
		}
	}
	final ReleaseOrderDetailActivity activity;
}
