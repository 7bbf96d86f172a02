/*
 * On a long press, passes the bound message to the adapter's setUserAt.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class GroupMessageLongClickListener implements OnLongClickListener
{

    final ChatMessage    message;

    final ChatRoomAdapter adapter;

    GroupMessageLongClickListener(ChatRoomAdapter a, ChatMessage m)
    {
        this.adapter = a;
        this.message = m;
    }

    @Override
    public boolean onLongClick(View v)
    {
        adapter.setUserAt(message);
        // Returning true consumes the long press, so the framework treats it as handled.
        return true;
    }

};
