/*
 * On click, hands the chat message captured at construction to the adapter's openRedPack, the same
 * call MessageDeleteClickListener makes.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 点击聊天消息
 * 
 */
class MessageRetryClickListener implements View.OnClickListener {
	
	final ChatRoomAdapter3 adapter;
	final ChatMessage message;
	
	MessageRetryClickListener(final ChatRoomAdapter3 adapter, final ChatMessage message){
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public void onClick(View v) {
		adapter.openRedPack(message);
	}
}
