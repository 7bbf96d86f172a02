/*
 * When the view is clicked, starts the adapter's red-pack grab for the message fixed at
 * construction.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class GroupRedPackClickListener implements OnClickListener
{
    final ChatMessage message;

    final ChatRoomAdapter adapter;

    GroupRedPackClickListener(ChatRoomAdapter a, ChatMessage m)
    {
        this.adapter = a;
        this.message = m;
    }

    @Override
    public void onClick(View v)
    {
        adapter.grabRedPack(message);
    }

};
