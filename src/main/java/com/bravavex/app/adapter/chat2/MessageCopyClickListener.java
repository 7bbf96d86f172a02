/*
 * A click passes the bound message to the adapter's openRedPack; no copy step happens in this
 * class.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class MessageCopyClickListener implements OnClickListener
{

    final ChatMessage    message;

    final ChatRoomAdapter adapter;

    MessageCopyClickListener(ChatRoomAdapter adp, ChatMessage msg)
    {
        adapter = adp;
        message = msg;
    }

    @Override
    public void onClick(View v)
    {
        adapter.openRedPack(message);
    }

};
