/*
 * Click handler that opens the profile of the user who wrote one chat message.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMessage;

class UserAvatarClickListener2 implements View.OnClickListener {

    final ChatRoomAdapter2 adapter;
    final ChatMessage message;

    UserAvatarClickListener2(ChatRoomAdapter2 adapter, ChatMessage chatMessage) {
        this.adapter = adapter;
        this.message = chatMessage;
    }

    @Override
    public void onClick(View v) {
        // Reads the user id from the message at click time, not when the listener was created.
        adapter.openUserInfo(message.getUserId());
    }
}
