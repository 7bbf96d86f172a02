/*
 * Worker thread that parses the extras JSON of a received chat message. When the message's
 * withUdid matches the logged-in user, it raises the sender's unread count in the application-wide
 * map. It then writes a recent-chat entry and the message itself through the activity's two DAOs.
 * Any failure, such as malformed JSON or a dateTime that Timestamp.valueOf cannot parse, is caught
 * and logged, and nothing further is saved.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;

import org.json.JSONObject;

class ReleaseOrderDetailActivity$26 extends Thread
{
  final ReleaseOrderDetailActivity activity;
  final String messageContent;
  final String messageTitle;
  final String extras;

  ReleaseOrderDetailActivity$26(ReleaseOrderDetailActivity activity, String message, String title, String extras)
  {
    this.activity = activity;
    this.messageContent = message;
    this.messageTitle = title;
    this.extras = extras;
  }

  // Stores a received chat message locally when it is addressed to the current user.
  public void run()
  {
    try
    {
      String message = this.messageContent;
      String title = this.messageTitle;
      JSONObject extrasJson = new JSONObject(this.extras);
      // optInt and optString return defaults for missing keys instead of throwing.
      int sendNo = extrasJson.optInt("sendNo");
      String udid = extrasJson.optString("udid");
      String withUdid = extrasJson.optString("withUdid");
      String channelName = extrasJson.optString("channelName");
      // dateTime must use the JDBC escape form yyyy-mm-dd hh:mm:ss[.fffffffff]. Any other form
      // throws and aborts the save.
      Timestamp dateTime = Timestamp.valueOf(extrasJson.optString("dateTime"));
      int contentType = extrasJson.optInt("contentType");
      int redType = extrasJson.optInt("redType");
      String resource = extrasJson.optString("resource");
      String userId = this.activity.baseApplication.getUserInfo().getUserId();
      LogUtil.logInfo("ReleaseOrderDetailActivity", "保存接受到的消息 msgWithUdid :" + withUdid + "  myUdid:" + userId);
      // Messages for other users are parsed but dropped. trim removes surrounding spaces from
      // withUdid only, not from userId.
      if (withUdid.trim().equals(userId))
      {
        // The unread count is keyed by the sender's udid. For example, a stored 2 becomes 3 and a
        // missing entry becomes 1, and the new value is written back to the map at once.
        int unReadNumber = (this.activity.baseApplication.unreadCountByUser.containsKey(udid) ? this.activity.baseApplication.unreadCountByUser.get(udid).intValue() : 0) + 1;
        RecentChat recentChat = new RecentChat(sendNo, withUdid, udid, title, message, channelName, unReadNumber, true, dateTime, contentType);
        recentChat.setUnReadNumber(unReadNumber);
        this.activity.baseApplication.unreadCountByUser.put(udid, unReadNumber);
        ChatMsg chatMsg = new ChatMsg(sendNo, udid, title, message, channelName, dateTime, ChatMsgStatus.SUCCESS.getText(), true, contentType);
        chatMsg.setRedType(redType);
        chatMsg.setResource(resource);
        LogUtil.logInfo("ReleaseOrderDetailActivity", " 接受到的最近聊天人记录到本地DB返回:" + this.activity.mRecentChatUserDAO.saveChat(recentChat));
        LogUtil.logInfo("ReleaseOrderDetailActivity", "接受到的聊天信息记录到本地DB:" + this.activity.mRecentChatMessageDAO.saveMessage(chatMsg, this.activity.userId));
      }
    }
    catch (Exception e)
    {
      LogUtil.logDebugError("ReleaseOrderDetailActivity", "保存接收到的聊天记录 异常", e);
    }
  }
}
