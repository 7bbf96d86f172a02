/*
 * On long press, hands the captured message to the adapter's atUser and returns true, which
 * consumes the event so no click follows it.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatMessageLongClickListener implements View.OnLongClickListener {
	final ChatRoomAdapter2 adapter;
	final ChatMessage message;

	ChatMessageLongClickListener(ChatRoomAdapter2 adapter, ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.atUser(this.message);
		return true;
	}
}
