/*
 * Click handler for the talk action in the user info dialog: it opens a one-to-one chat with the
 * clicked user through starTalkActivity, then closes the dialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

/**
 *
 * 类描述：对话
 */
class TalkClickListener implements View.OnClickListener{
	
	final ReleaseDynamicMsgChatRoomActivity activity;
	final ChatMessage chat;
	
	TalkClickListener(ReleaseDynamicMsgChatRoomActivity activity, ChatMessage chat) {
		this.activity = activity;
		this.chat = chat;
	}
	
	@Override
	public void onClick(View v) {
		activity.starTalkActivity(chat);
		activity.userInfoDialog.dismiss();
	}
}
