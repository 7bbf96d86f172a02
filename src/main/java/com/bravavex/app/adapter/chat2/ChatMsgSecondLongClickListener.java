/*
 * On a long press, passes the stored message to adapter.atUser and returns true, so the long press
 * is consumed and no click fires.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 消息长按监听
 */
class ChatMsgSecondLongClickListener implements View.OnLongClickListener{

	final ChatMessage message;
	
	final ChatRoomAdapter3 adapter;
	
	ChatMsgSecondLongClickListener(ChatRoomAdapter3 adapter, ChatMessage message){
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public boolean onLongClick(View v) {
		adapter.atUser(message);
		return true;
	}

}
