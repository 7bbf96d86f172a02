/*
 * On click, hands the user id of the message captured at construction to the adapter's
 * openUserInfo; the adapter also goes to the AdapterClickableSpan base.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatNicknameClickListener extends AdapterClickableSpan {
	final ChatRoomAdapter2 adapter5;
	final ChatMessage message;

	ChatNicknameClickListener(ChatRoomAdapter2 adapter5, ChatMessage message) {
		super(adapter5);
		this.adapter5 = adapter5;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		adapter5.openUserInfo(message.getUserId());
	}

}
