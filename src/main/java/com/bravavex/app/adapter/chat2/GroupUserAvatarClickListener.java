/*
 * On click, opens the user info screen for the bound message's sender id through the adapter's
 * openUserInfo.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class GroupUserAvatarClickListener implements OnClickListener
{

    final ChatMessage message;

    final ChatRoomAdapter adapter;

    GroupUserAvatarClickListener(ChatRoomAdapter a, ChatMessage m)
    {
        this.adapter = a;
        this.message = m;
    }

    @Override
    public void onClick(View v)
    {
        adapter.openUserInfo(message.getUserId());
    }

};
