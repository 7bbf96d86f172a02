/*
 * On click, hands the user id of the message fixed at construction to the adapter's openUserInfo;
 * the adapter also goes to the AdapterClickableSpan base.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatAvatarClickListener extends AdapterClickableSpan {
	final ChatRoomAdapter2 adapter4;
	final ChatMessage message;

	ChatAvatarClickListener(ChatRoomAdapter2 adapter4, ChatMessage message) {
		super(adapter4);
		this.adapter4 = adapter4;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		adapter4.openUserInfo(message.getUserId());
	}

}
