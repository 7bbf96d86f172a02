/*
 * Click handler that passes its stored chat message back to the adapter's sendChatMsg when
 * clicked; it holds no other state.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.ChatMsg;

 class ChatMsgClickListener2 implements View.OnClickListener
{
  final ChatMsgAdapter chatAdapter;
  final ChatMsg msg;

  ChatMsgClickListener2(ChatMsgAdapter chatAdapter, ChatMsg msg)
  {
    this.chatAdapter = chatAdapter;
    this.msg = msg;
  }

  public void onClick(View v)
  {
    this.chatAdapter.sendChatMsg(this.msg);
  }
}
