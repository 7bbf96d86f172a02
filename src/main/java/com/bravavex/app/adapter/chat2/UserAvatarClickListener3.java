/*
 * A ColoredClickableSpan subclass that, when clicked, asks the adapter to open the profile of the
 * user ID carried by the captured chat message.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 * 点击查看个人资料
 * 
 */
class UserAvatarClickListener3 extends ColoredClickableSpan {

	final ChatRoomAdapter3 adapter7;
	final ChatMessage message;

	UserAvatarClickListener3(ChatRoomAdapter3 adapter, ChatMessage message) {
		// The adapter is passed to the base constructor and also kept in adapter7, which onClick
		// uses.
		super(adapter);
		this.adapter7 = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View widget) {
		adapter7.openUserInfo(message.getUserId());
	}
}
