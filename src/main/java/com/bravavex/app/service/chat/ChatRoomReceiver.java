/*
 * Listens for RongIM messages and rebroadcasts chat-room messages whose content is a ChatMessage
 * as an app-internal broadcast. The broadcast carries the content, the room id and the listener's
 * left count under the key index; every other message is only logged.
 */
package com.bravavex.app.service.chat;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

/**
 * 
 * 聊天室消息接收
 * @Title: ChatRoomReceiver.java 
 * @Package com.bravavex.app.service.chat 
 *
 */
public class ChatRoomReceiver implements OnReceiveMessageListener {
	private final String tag = "ChatRoomReceiveListener"; 
	
	private Context context;
	
	public ChatRoomReceiver(Context context){
		this.context = context;
	}
	
	@Override
	public boolean onReceived(Message message, int left) {
		LogUtil.logErrorSimple(tag,"收到消息： "+"roomId:"+message.getTargetId()+"   userId:"+message.getSenderUserId());
		if(message.getConversationType().getValue() == ConversationType.CHATROOM.getValue()      //聊天室消息
				&& message.getContent() instanceof ChatMessage ) {
			Intent intent = new Intent("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION");
			intent.putExtra("message", message.getContent());
			intent.putExtra("roomId", message.getTargetId());
			intent.putExtra("index", left);
			// Limiting the broadcast to this app's package keeps other apps from receiving the
			// chat content.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		return false;
	}

}
