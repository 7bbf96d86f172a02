/*
 * Handler that, on a message with what equal to 1, takes the first entry of the helper's
 * showCoinList and passes it to showCoin, so amounts appear in the order queued.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.CollectionUtils;

class ChatRoomHelp$MyCoinHandler extends Handler
{
  final ChatRoomHelp helper;

  ChatRoomHelp$MyCoinHandler(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    try
    {
      // Any exception here, including one from showCoin, is caught and ignored.
      if ((message.what == 1) && (!CollectionUtils.isEmpty(this.helper.showCoinList)))
      {
        ChatMessage coinMessage = this.helper.showCoinList.get(0);
        this.helper.showCoinList.remove(0);
        this.helper.showCoin(coinMessage);
      }
      return;
    }
    catch (Exception e)
    {
    }
  }
}
