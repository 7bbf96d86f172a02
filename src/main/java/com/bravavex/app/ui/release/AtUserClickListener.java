/*
 * Click handler for the "@" action in the user info dialog: it passes the clicked user's message
 * to ChatRoomHelp.setUserAt and then closes the dialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 *
 * 类描述：@他
 */
class AtUserClickListener implements View.OnClickListener{
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	final ChatMessage chat;
	
	AtUserClickListener(ReleaseDynamicMsgChatRoomActivity activity, ChatMessage chat) {
		this.activity = activity;
		this.chat = chat;
	}
	
	@Override
	public void onClick(View v) {
		activity.chatRoomHelp.setUserAt(chat);
		activity.userInfoDialog.dismiss();
	}
}
