/*
 * Click handler bound to one chat message that passes it to the adapter's openRedPack when the
 * message view is tapped.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

/**
 * 点击消息
 */
class MsgDetailClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;
    final ChatMsg msg;
    
    MsgDetailClickListener(ChatMsgAdapter adapter,ChatMsg msg){
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.openRedPack(msg);
    }
}
