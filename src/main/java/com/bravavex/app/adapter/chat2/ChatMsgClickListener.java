/*
 * Click listener that holds one ChatMsg and, when clicked, passes that message with its
 * ChatMsgAdapter to the static ChatMsgAdapter.callResendMsg.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

class ChatMsgClickListener implements View.OnClickListener{
	final ChatMsgAdapter adapter;
	final ChatMsg msg;

	ChatMsgClickListener(ChatMsgAdapter adapter, ChatMsg msg){
		this.adapter = adapter;
		this.msg = msg;
	}

	@Override
	public void onClick(View view){
		ChatMsgAdapter.callResendMsg(adapter, msg);
	}
}
