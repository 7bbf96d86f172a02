/*
 * On click, hands the chat message captured at construction to the adapter's openRedPack. That
 * call is the only action it takes.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 点击聊天消息
 * 
 */
class MessageDeleteClickListener implements View.OnClickListener {

	final ChatRoomAdapter3 adapter;
	final ChatMessage message;

	MessageDeleteClickListener(final ChatRoomAdapter3 adapter, final ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		adapter.openRedPack(message);
	}
}
