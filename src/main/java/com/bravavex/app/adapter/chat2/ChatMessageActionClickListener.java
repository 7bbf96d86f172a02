/*
 * Click handler bound to one chat message that hands that message to the adapter to open a red
 * packet.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatMessageActionClickListener implements View.OnClickListener {

    final ChatRoomAdapter2 adapter;
    final ChatMessage message;

    ChatMessageActionClickListener(ChatRoomAdapter2 adapter, ChatMessage chatMessage) {
        this.adapter = adapter;
        this.message = chatMessage;
    }

    @Override
    public void onClick(View v) {
        // Passes the message captured at construction, never anything read from the clicked view.
        adapter.openRedPack(message);
    }
}
