/*
 * Click handler that passes the chat message captured at construction to the adapter's sendChatMsg
 * each time the view is clicked.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

class ChatMsgItemClickListener implements View.OnClickListener{
	
	final ChatMsgAdapter chatAdapter;
	final ChatMsg msg;
	
	ChatMsgItemClickListener(ChatMsgAdapter chatAdapter, ChatMsg msg){
		this.chatAdapter = chatAdapter;
		this.msg = msg;
	}

	@Override
	public void onClick(View v) {
		this.chatAdapter.sendChatMsg(msg);
	}

}
