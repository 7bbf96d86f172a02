package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.model.Conversation;

/**
 * Sends one chat message to the server first, so that it gets its id. On success the message is
 * shown through the local broadcast (text, image, @ and the like) and relayed to the room over IM;
 * sendCallBack then confirms the relay to the server by that id.
 */
class ChatRoomHelp$SendChatRoomMsgTask extends AsyncTask<Void, Integer, ResultVO<ChatMessage>>
{
  final ChatRoomHelp helper;
  private ChatMessage chat;
  private int userType;

  public ChatRoomHelp$SendChatRoomMsgTask(ChatRoomHelp chatRoomHelp, ChatMessage chat, int userType)
  {
    this.helper = chatRoomHelp;
    this.chat = chat;
    this.userType = userType;
  }

  protected ResultVO<ChatMessage> doInBackground(Void[] params)
  {
    try
    {
      RequestChatRoomParam param = new RequestChatRoomParam();
      param.setChatMessage(this.chat);
      // With no selected city or known location, these stay null and the coordinates 0.
      if (this.helper.baseApplication.currentCity != null) {
        param.setCityCode(this.helper.baseApplication.currentCity.getCode());
      }
      if (this.helper.baseApplication.userLocation != null) {
        param.setCurrCityCode(this.helper.baseApplication.userLocation.getCurrCityCode());
        param.setAddress(this.helper.baseApplication.userLocation.getCurrAddress());
        param.setLng(this.helper.baseApplication.userLocation.getCurrLng());
        param.setLat(this.helper.baseApplication.userLocation.getCurrLat());
      }
      return this.helper.getChatRoomServer().sendChatMessage(param);
    }
    catch (Exception e)
    {
      LogUtil.logError("ChatRoomHelp", "", e);
    }
    return null;
  }

  protected void onPostExecute(ResultVO<ChatMessage> result)
  {
    super.onPostExecute(result);
    try
    {
      int msgType = this.chat.getMsgType().intValue();
      if (result == null)
      {
        // Only text, image and @ messages report a failed send; presence messages stay silent.
        if (!this.helper.isDestroy && (msgType == MessageType.TXT.getValue() || msgType == MessageType.IMAGE.getValue() || msgType == MessageType.AT.getValue())) {
          this.helper.show("消息未能成功发送");
        }
      }
      else if (!result.isSuccess() || result.getResult() == null)
      {
        if (result.getStatus() == ResultCode.EXIST_SENSITIVE_WORD.getCode()) {
          this.helper.show("消息中不能包含保留字，请重新输入");
        } else if (result.getStatus() == ResultCode.DIRTY_WORDS.getCode()) {
          this.helper.showDirtyWordsDialog();
        } else if (result.getStatus() == ResultCode.USER_GAG.getCode()) {
          this.helper.showGagStatusDialog();
        } else {
          this.helper.show("发送失败");
        }
      }
      else if (ThirdPartyPlatform.DEFAULT_USER.getCode() != this.userType)
      {
        // Messages of the default user are neither shown nor relayed.
        ChatMessage temp = result.getResult();
        int type = temp.getMsgType().intValue();
        if (type != MessageType.IN.getValue() && type != MessageType.OUT.getValue() && type != MessageType.USER_IN_BUS.getValue() && this.helper.mTargetIds.equals(temp.getRoomId())) {
          this.helper.sendMessageByBroadcast(temp);
        }
        this.helper.imClient.sendMessage(Conversation.ConversationType.CHATROOM, temp.getRoomId(), temp, null, null, this.helper.sendCallBack, this.helper.resultCallback);
      }
    }
    catch (Exception e)
    {
      LogUtil.logError("ChatRoomHelp", "", e);
    }
  }
}
