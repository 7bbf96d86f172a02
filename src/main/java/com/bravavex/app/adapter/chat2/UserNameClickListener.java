/*
 * A ColoredClickableSpan subclass that, on click, opens the profile for the user ID of the
 * captured chat message through the adapter.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 点击查看个人资料
 * 
 */
class UserNameClickListener extends ColoredClickableSpan {

	final ChatRoomAdapter3 adapter6;
	final ChatMessage message;

	UserNameClickListener(ChatRoomAdapter3 adapter, ChatMessage message) {
		// The adapter goes both to the base constructor and into adapter6, which onClick calls.
		super(adapter);
		this.adapter6 = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View widget) {
		adapter6.openUserInfo(message.getUserId());
	}
}
