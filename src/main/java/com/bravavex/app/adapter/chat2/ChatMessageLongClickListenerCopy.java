/*
 * Long-click handler that passes one captured chat message to the adapter so the adapter can
 * address its author.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatMessageLongClickListenerCopy implements View.OnLongClickListener {

    final ChatRoomAdapter2 adapter;
    final ChatMessage message;

    ChatMessageLongClickListenerCopy(ChatRoomAdapter2 adapter, ChatMessage chatMessage) {
        this.adapter = adapter;
        this.message = chatMessage;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.atUser(message);
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
