/*
 * Long-click handler that asks the adapter to address the author of one captured chat message.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class ChatMessageLongClickListener2 implements View.OnLongClickListener {

    final ChatRoomAdapter2 adapter;
    final ChatMessage message;

    ChatMessageLongClickListener2(ChatRoomAdapter2 adapter, ChatMessage chatMessage) {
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
