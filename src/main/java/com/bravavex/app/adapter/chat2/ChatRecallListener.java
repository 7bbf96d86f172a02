/*
 * On click, passes the message captured at construction to the adapter's loadRouteData, the same
 * call ChatResendListener makes.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatRecallListener implements View.OnClickListener {
	final ChatRoomAdapter2 adapter;
	final ChatMessage message;

	ChatRecallListener(ChatRoomAdapter2 adapter, ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		adapter.loadRouteData(this.message);
	}

}
