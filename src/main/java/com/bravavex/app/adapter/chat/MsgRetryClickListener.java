/*
 * Click handler that calls the adapter's receiveRedPack for its message, the same call
 * MsgActionClickListener makes, so both lead to one adapter method.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

class MsgRetryClickListener implements View.OnClickListener {
    final ChatMsgAdapter adapter;
    final ChatMsg msg;

    MsgRetryClickListener(ChatMsgAdapter adapter, final ChatMsg msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.receiveRedPack(msg);
    }

}
