/*
 * On a long press of a message row, shows the copy window for that message's text, anchored at the
 * holder's time view.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.bravavex.app.domain.chat.ChatMessage;

class CopyMessageLongClickListener implements OnLongClickListener
{

    final ChatRoomAdapter adapter;

    final ChatViewHolder     holder;

    final ChatMessage    message;

    CopyMessageLongClickListener(ChatRoomAdapter a, ChatViewHolder cv, ChatMessage m)
    {
        adapter = a;
        holder = cv;
        message = m;
    }

    @Override
    public boolean onLongClick(View view)
    {
        adapter.copyMsgHelper.showCopyMsgWindow(holder.timeView, message.getContent());
        // Returning false leaves the long press unconsumed by this listener.
        return false;
    }

};
