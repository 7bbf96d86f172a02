/*
 * Background task that calls confirmMessageSent on the helper's chat room server with the
 * message's user id and id and the current city code.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

class ChatRoomHelp$SendChatRoomMsgSuccessTask extends AsyncTask<Void, Integer, ResultVO<Integer>>
{
  final ChatRoomHelp helper;
  private ChatMessage chat;

  public ChatRoomHelp$SendChatRoomMsgSuccessTask(ChatRoomHelp chatRoomHelp, ChatMessage chat)
  {
    this.helper = chatRoomHelp;
    this.chat = chat;
  }

  protected ResultVO<Integer> doInBackground(Void[] params)
  {
    ResultVO resultVO = null;
    try
    {
      String userId = this.chat.getUserId();
      Long chatId = this.chat.getId();
      // cityCode stays null when the application has no current city, and is passed on as null.
      Long cityCode = null;
      if(this.helper.baseApplication.currentCity != null){
    	  cityCode = this.helper.baseApplication.currentCity.getCode();
      }
      // The first and fourth arguments are always 1; if the call throws, the error is logged and
      // the task returns null.
      resultVO = this.helper.getChatRoomServer().confirmMessageSent(1,userId, chatId,1,cityCode);
    }
    catch (Exception e)
    {
      LogUtil.logError("ChatRoomHelp", "", e);
    }
    return resultVO;
  }
}
