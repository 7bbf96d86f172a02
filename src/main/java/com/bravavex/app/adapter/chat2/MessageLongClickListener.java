/*
 * On a long press, passes the bound message to ChatRoomAdapter3's atUser and returns true, so the
 * press counts as handled.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class MessageLongClickListener implements OnLongClickListener
{

    final ChatMessage      message;

    final ChatRoomAdapter3 adapter;

    MessageLongClickListener(ChatRoomAdapter3 adp, ChatMessage msg)
    {
        adapter = adp;
        message = msg;
    }

    @Override
    public boolean onLongClick(View v)
    {
        adapter.atUser(message);
        return true;
    }

};
