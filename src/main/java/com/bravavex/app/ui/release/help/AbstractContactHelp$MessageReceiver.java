package com.bravavex.app.ui.release.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.util.LogUtil;

import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractContactHelp$MessageReceiver extends BroadcastReceiver {
    final AbstractContactHelp help;

    public AbstractContactHelp$MessageReceiver(AbstractContactHelp help) {
        this.help = help;
    }

    @Override
    public void onReceive(Context context,
            Intent intent) {
        LogUtil.logErrorSimple("AbstractContactActivity1", "#### 聊天列表页,收到聊天消息...");
        if (!"com.bravavex.app.MESSAGE_RECEIVED_ACTION".equals(intent.getAction()))
            return;
        String all = intent.getStringExtra("all");
        if (all == null)
            return;
        LogUtil.logErrorSimple("AbstractContactActivity1", "收到聊天消息  all:" + all);
        JSONObject json;
        String msg;
        String withName;
        
        try {
        	
        	json = new JSONObject(all);
            msg = json.optString("message");
            withName = json.optString("title");
            JSONObject extras = json.getJSONObject("extras");
            int sendNo = extras.optInt("sendNo");
            String MsgUdid = extras.optString("udid");
            String MsgwithUdid = extras.optString("withUdid");
            String channelName = extras.optString("channelName");
            Timestamp dateTime = Timestamp.valueOf(extras.optString("dateTime"));
            int contentType = extras.optInt("contentType");
            String myUdid = help.baseApplication.getUserInfo().getUserId();
            int redType = extras.optInt("redType");
        	String resource = extras.optString("resource");
            LogUtil.logErrorSimple("AbstractContactActivity1",
                    "收到消息MsgUdid：" + MsgUdid + " MsgwithUdid: " + MsgwithUdid + " myUdid: " + myUdid);
            if (MsgwithUdid.trim().equals(myUdid)) {
                int unReadNumber = help.baseApplication.unreadCountByUser.containsKey(MsgUdid) ? help.baseApplication.unreadCountByUser
                        .get(MsgUdid).intValue() : 0;
                unReadNumber++;
                RecentChat recentChat = new RecentChat(sendNo, MsgwithUdid,
                		MsgUdid,
                		withName, msg, channelName, unReadNumber,
                        true, dateTime, contentType);
                
                if (help.mRecentChatList.contains(recentChat)) {
                    help.mRecentChatList.remove(recentChat);
                }
                recentChat.setUnReadNumber(unReadNumber);
                help.mRecentChatList.add(0, recentChat);
                help.baseApplication.unreadCountByUser.put(MsgUdid, Integer.valueOf(unReadNumber));
                ChatMsg msg2 = new ChatMsg(sendNo, MsgUdid, withName,
                		msg, channelName, dateTime,
                        ChatMsgStatus.SUCCESS.getText(), true, contentType);
                
                msg2.setRedType(redType);
                msg2.setResource(resource);
                
                help.newRecentChatting(recentChat, msg2, help.baseApplication.getUserInfo().getUserId());
                
            }
        } catch (JSONException e) {
            LogUtil.logError("AbstractContactActivity1", "收到消息处理", e);
            return;
        }
        if (help.mRecentChatUserAdapter == null) {
            return;
        }
        help.mRecentChatUserAdapter.notifyDataSetChanged();
        help.showHideNoDataLayout();

    }
}
