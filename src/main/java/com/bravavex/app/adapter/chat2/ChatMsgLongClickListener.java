/*
 * Hands the long-pressed row's message to the adapter's atUser and returns true, consuming the
 * event so no click is delivered after it.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 消息长按监听
 */
class ChatMsgLongClickListener implements View.OnLongClickListener{

	final ChatMessage message;
	
	final ChatRoomAdapter3 adapter;
	
	ChatMsgLongClickListener(ChatRoomAdapter3 adapter, ChatMessage message){
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public boolean onLongClick(View v) {
		adapter.atUser(message);
		return true;
	}

}
