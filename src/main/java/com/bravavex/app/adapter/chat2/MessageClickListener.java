/*
 * Click handler that starts ChatRoomAdapter3's red-pack grab for the bound message, whichever view
 * was clicked.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class MessageClickListener implements OnClickListener
{

    final ChatMessage    message;

    final ChatRoomAdapter3 adapter;

    MessageClickListener(ChatRoomAdapter3 adp, ChatMessage msg)
    {
        adapter = adp;
        message = msg;
    }

    @Override
    public void onClick(View v)
    {
        adapter.grabRedPack(message);
    }

};
