/*
 * On click, opens ChatRoomAdapter3's user info screen for the sender id of the message bound at
 * construction.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class UserAvatarClickListener implements OnClickListener
{
    final ChatMessage    message;

    final ChatRoomAdapter3 adapter;

    UserAvatarClickListener(ChatRoomAdapter3 adp, ChatMessage msg)
    {
        adapter = adp;
        message = msg;
    }

    @Override
    public void onClick(View arg0)
    {
        adapter.openUserInfo(message.getUserId());
    }
};
