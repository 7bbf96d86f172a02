/*
 * On a long press, passes the captured chat message to the adapter's atUser.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 长按聊天消息
 * 
 */
class MessageLongClickListener2 implements View.OnLongClickListener {
	
	final ChatRoomAdapter3 adapter;
	final ChatMessage message;
	
	MessageLongClickListener2(final ChatRoomAdapter3 adapter, final ChatMessage message){
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public boolean onLongClick(View v) {
		adapter.atUser(message);
		
		// Returning true marks the long press as consumed, so Android does not also perform a
		// normal click on the same view.
		return true;
	}
}
