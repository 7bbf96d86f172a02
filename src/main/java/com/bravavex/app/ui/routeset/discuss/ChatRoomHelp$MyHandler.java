/*
 * Handler that, on a message with what equal to 1, takes the oldest entry of the helper's showList
 * and passes it to showDangMu.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.CollectionUtils;

class ChatRoomHelp$MyHandler extends Handler
{
  final ChatRoomHelp helper;

  ChatRoomHelp$MyHandler(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    // Other what values or an empty queue leave showList untouched.
    if ((message.what == 1) && (!CollectionUtils.isEmpty(this.helper.showList)))
    {
      ChatMessage dangMuMessage = this.helper.showList.get(0);
      this.helper.showList.remove(0);
      this.helper.showDangMu(dangMuMessage);
    }
  }
}
