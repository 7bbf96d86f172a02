/*
 * Long-click handler that shows the adapter's copy popup for a message's text, anchored at the
 * row's time view.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

class MsgCopyLongClickListener implements View.OnLongClickListener {
    
    final ChatMsgAdapter adapter;
    final ChatMsgViewHolder holder;
    final ChatMsg msg;

    MsgCopyLongClickListener(ChatMsgAdapter adapter,
            ChatMsgViewHolder holder, ChatMsg msg) {
        this.adapter = adapter;
        this.holder = holder;
        this.msg = msg;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.copyHelper.showCopyMsgWindow(holder.timeText, msg.getContent());
        // Returning false tells Android the long click was not consumed.
        return false;
    }
}
