/*
 * Broadcast receiver that draws a marker on the activity's map when a user enters the chat room.
 * It ignores other actions, broadcasts for other rooms, broadcasts without a message and
 * default-type users. For any other user, it draws only when the message type is IN and the
 * message's non-zero city code equals the activity's city. Any exception is printed and swallowed.
 */
package com.bravavex.app.ui.release;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 聊天室消息广播接收,在地图上绘制进入聊天室的用户
 *
 */
public class MessageReceiver extends BroadcastReceiver {
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	
	public MessageReceiver(ReleaseDynamicMsgChatRoomActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LogUtil.logErrorSimple("ReleaseDynamicMsgChatRoomActivity", "收到消息广播：");
            if ("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String roomId = intent.getStringExtra("roomId");
                LogUtil.logErrorSimple("ReleaseDynamicMsgChatRoomActivity", "收到消息广播：roomId=" + roomId);
                // targetId is built from the current city code, so this filter drops broadcasts
                // meant for another city's room.
                if (StringUtils.isBlank(roomId) || !roomId.equals(activity.targetId)) {
                	return;
                }
                ChatMessage chatMessage = (ChatMessage) intent.getParcelableExtra("message");
                if (chatMessage == null) {
                	LogUtil.logErrorSimple("ReleaseDynamicMsgChatRoomActivity", "默认用户");
                	return;
                } else {		//普通用户消息（只需地图加点）
                	// Messages whose user type equals ThirdPartyPlatform.DEFAULT_USER skip this
                	// block and produce no marker.
                	if (ThirdPartyPlatform.DEFAULT_USER.getCode() != chatMessage.getUserType()) {
                    	// The null check must come before the comparisons, because getCityCode()
                    	// is unboxed when it is compared with the primitive cityCode.
                    	if (MessageType.IN.getValue() == chatMessage.getMsgType() && activity.baiDuMapHelp != null
                    			&& chatMessage.getCityCode() != null && chatMessage.getCityCode() != 0 
                    			&& chatMessage.getCityCode() == activity.cityCode) {
                			// The second argument is 0 here, whereas drawCurrUserMap passes 1 for
                			// the local user's marker.
                			activity.baiDuMapHelp.drawUserMarker(chatMessage, 0);
                		}
                    	return;
        			}
                }
            }
        } catch (Exception e) {
        	// Errors only print a stack trace, so one bad broadcast does not stop later ones.
        	e.printStackTrace();
        }
    }
}
