/*
 * A long press on a chat message shows the adapter's copy window with the message text, placed at
 * the row's time text view.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

/**
 * 消息长按监听-弹出复制窗口
 */
class ChatLongClickListener implements View.OnLongClickListener {
	final ChatMsgAdapter adapter;
	final ChatViewHolder2 holder;
	final ChatMsg msg;

	ChatLongClickListener(ChatMsgAdapter adapter, ChatViewHolder2 holder, ChatMsg msg) {
		this.adapter = adapter;
		this.holder = holder;
		this.msg = msg;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.copyHelper.showCopyMsgWindow(holder.timeText, msg.getContent());
		// Returning false reports the long click as not consumed to Android.
		return false;
	}
}
