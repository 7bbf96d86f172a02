/*
 * Click handler bound to one chat message that asks the adapter to receive that message's red
 * packet through receiveRedPack.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

class MsgActionClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;
    final ChatMsg msg;
    
    MsgActionClickListener(ChatMsgAdapter adapter,ChatMsg msg){
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.receiveRedPack(msg);
    }
}
