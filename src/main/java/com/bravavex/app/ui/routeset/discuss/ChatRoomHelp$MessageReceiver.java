/*
 * Broadcast receiver that takes chat room messages for the helper's current room and sends each
 * one on by sender and message type. IN and USER_IN_BUS messages from other users are queued on
 * showList, coin and integral amounts are queued on showCoinList, and other messages are stored in
 * the database and added to the visible list according to route type and route code. Each queue
 * starts its display thread only while its run flag is false. All work runs inside one try block
 * whose exceptions are logged.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import android.view.View;

public class ChatRoomHelp$MessageReceiver extends BroadcastReceiver
{
  final ChatRoomHelp helper;

  public ChatRoomHelp$MessageReceiver(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void onReceive(Context context, Intent intent)
  {
    try
    {
      LogUtil.logErrorSimple("ChatRoomHelp", "收到消息广播：");
      // Intents with any other action are ignored without logging.
      if ("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION".equals(intent.getAction()))
      {
        String roomId = intent.getStringExtra("roomId");
        LogUtil.logErrorSimple("ChatRoomHelp", "收到消息广播：roomId=" + roomId);
        if (!StringUtils.isBlank(roomId))
        {
          // Only broadcasts whose roomId equals the helper's mTargetIds are handled; a blank
          // roomId is dropped silently.
          if (roomId.equals(this.helper.mTargetIds))
          {
            ChatMessage chatMessage = (ChatMessage)intent.getParcelableExtra("message");
            // A missing index extra reads as 0.
            int index = intent.getIntExtra("index", 0);
            if (chatMessage != null)
            {
              // The duplicate check runs only while isFirstGetMessage is true, and scans the list
              // only when the incoming sortVal is at or below the last item's, so a message above
              // it is never scanned.
              if (this.helper.isFirstGetMessage)
              {
                // skip a message that is already in the list
                if ((!CollectionUtils.isEmpty(this.helper.list)) && (this.helper.list.getLast().getSortVal() >= chatMessage.getSortVal()))
                {
                  for (ChatMessage message : this.helper.list)
                  {
                    if (chatMessage.getSortVal().equals(message.getSortVal()))
                      return;
                  }
                }
                // Only an index-0 message that passes the duplicate check ends this phase; a
                // duplicate returns first, so isFirstGetMessage stays true for later messages.
                if (index == 0)
                {
                  this.helper.isFirstGetMessage = false;
                }
              }
              // Messages whose user type equals the DEFAULT_USER code are only logged.
              if (ThirdPartyPlatform.DEFAULT_USER.getCode() != chatMessage.getUserType().intValue())
              {
                // An IN message from another user goes only to the barrage queue; one from the
                // current user fails this test and is checked by the next conditions.
                if ((MessageType.IN.getValue() == chatMessage.getMsgType().intValue()) && (!this.helper.baseApplication.getUserInfo().getUserId().equals(chatMessage.getUserId())))
                {
                  this.helper.showList.add(chatMessage);
                  if (!this.helper.isRunFlag)
                    this.helper.startChatRoomSHowThread();
                }
                else if (MessageType.OUT.getValue() != chatMessage.getMsgType().intValue())
                {
                  // OUT messages that reach this point are dropped; USER_IN_BUS from another user
                  // is queued like IN, while the current user's own USER_IN_BUS falls to the
                  // storing branch below.
                  if ((MessageType.USER_IN_BUS.getValue() == chatMessage.getMsgType().intValue()) && (!this.helper.baseApplication.getUserInfo().getUserId().equals(chatMessage.getUserId())))
                  {
                    this.helper.showList.add(chatMessage);
                    if (!this.helper.isRunFlag)
                      this.helper.startChatRoomSHowThread();
                  }
                  else
                  {
                    // For the listed report types and ROUTE_EDIT, the remark JSON's coin and
                    // integral amounts become new REPORT_COIN and REPORT_INTEGRAL messages; for
                    // example, a remark of {"coin":5,"integral":0} queues a single coin message
                    // whose remark is "5".
                    if ((chatMessage.getMsgType().intValue() != MessageType.REPORT_COIN.getValue()) && (chatMessage.getMsgType().intValue() != MessageType.REPORT_INTEGRAL.getValue()))
                    {
                      if ((chatMessage.getMsgType().intValue() == MessageType.REPORT_CROW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_RODE.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_ARRIVE.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_WRONG.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_RIDING.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_POLICE.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_SEAT_NEW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_CONDITION_NEW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_ARRIVE_TIME_NEW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_ROUTE_ERROR_NEW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_SERVICE_NEW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.REPORT_POLICE_NEW.getValue()) || (chatMessage.getMsgType().intValue() == MessageType.ROUTE_EDIT.getValue()))
                      {
                        int coin = 0;
                        int integral = 0;
                        // A blank remark or invalid JSON leaves both amounts at 0, and optInt
                        // gives 0 for a missing key, so nothing is queued.
                        if (!StringUtils.isBlank(chatMessage.getRemark()))
                          try
                          {
                            JSONObject remarkJson = new JSONObject(chatMessage.getRemark());
                            coin = remarkJson.optInt("coin");
                            integral = remarkJson.optInt("integral");
                          }
                          catch (JSONException e)
                          {
                            e.printStackTrace();
                          }
                        if (coin > 0)
                        {
                          ChatMessage coinMessage = new ChatMessage();
                          coinMessage.setMsgType(MessageType.REPORT_COIN.getValue());
                          coinMessage.setRemark("" + coin);
                          this.helper.showCoinList.add(coinMessage);
                          if (!this.helper.isCoinRunFlag)
                            this.helper.startChatRoomCoinSHowThread();
                        }
                        if (integral > 0)
                        {
                          ChatMessage integralMessage = new ChatMessage();
                          integralMessage.setMsgType(MessageType.REPORT_INTEGRAL.getValue());
                          integralMessage.setRemark("" + integral);
                          this.helper.showCoinList.add(integralMessage);
                          if (!this.helper.isCoinRunFlag)
                            this.helper.startChatRoomCoinSHowThread();
                        }
                      }
                    }
                    else
                    {
                      // A REPORT_COIN or REPORT_INTEGRAL message is queued as it is, with no
                      // remark parsing.
                      this.helper.showCoinList.add(chatMessage);
                      if (!this.helper.isCoinRunFlag)
                        this.helper.startChatRoomCoinSHowThread();
                    }
                    // Route type 1 saves with a null route code; route type 2 with a known route
                    // saves under that code when the message's route code is null, 0 or equal to
                    // it; any other route type saves nothing.
                    if (this.helper.routeType == 1)
                    {
                      this.helper.saveChatRoomMsg2DB(chatMessage, null);
                    }
                    else if ((this.helper.routeType == 2) && (this.helper.route != null) && (this.helper.route.getCode() != null))
                    {
                      if ((chatMessage.getRouteCode() != null) && (!chatMessage.getRouteCode().equals(Long.valueOf(0L))))
                      {
                        if (chatMessage.getRouteCode().equals(this.helper.route.getCode()))
                          this.helper.saveChatRoomMsg2DB(chatMessage, this.helper.route.getCode());
                      }
                      else
                      {
                        this.helper.saveChatRoomMsg2DB(chatMessage, this.helper.route.getCode());
                      }
                    }
                    // Route type 1 shows every message; otherwise a message with a non-zero route
                    // code is shown only when it matches helper.route, and one with a null or 0
                    // route code is always shown.
                    if (this.helper.routeType == 1)
                    {
                      this.helper.addChatMessageToList(chatMessage);
                      if ((this.helper.isShowNoData) && (this.helper.noDateLayout != null))
                      {
                        this.helper.isShowNoData = false;
                        this.helper.noDateLayout.setVisibility(View.GONE);
                      }
                    }
                    else if ((chatMessage.getRouteCode() != null) && (!chatMessage.getRouteCode().equals(Long.valueOf(0L))))
                    {
                      if ((this.helper.route != null) && (chatMessage.getRouteCode().equals(this.helper.route.getCode())))
                      {
                        this.helper.addChatMessageToList(chatMessage);
                        if ((this.helper.isShowNoData) && (this.helper.noDateLayout != null))
                        {
                          this.helper.isShowNoData = false;
                          this.helper.noDateLayout.setVisibility(View.GONE);
                        }
                      }
                    }
                    else
                    {
                      this.helper.addChatMessageToList(chatMessage);
                      if ((this.helper.isShowNoData) && (this.helper.noDateLayout != null))
                      {
                        this.helper.isShowNoData = false;
                        this.helper.noDateLayout.setVisibility(View.GONE);
                      }
                    }
                    // The adapter refresh and scroll to the end also run when a route mismatch
                    // kept the message out of the list.
                    if (this.helper.adapter != null)
                      this.helper.adapter.notifyDataSetChanged();
                    else if (this.helper.adapter1 != null)
                      this.helper.adapter1.notifyDataSetChanged();
                    this.helper.listView.setSelection(this.helper.list.size());
                  }
                }
              }
              else
              {
                LogUtil.logErrorSimple("ChatRoomHelp", "默认用户");
              }
            }
            else
            {
              LogUtil.logErrorSimple("ChatRoomHelp", "chat  = null");
            }
          }
          else
          {
            LogUtil.logErrorSimple("ChatRoomHelp", "聊天室不同");
          }
        }
      }
    }
    catch (Exception e)
    {
      LogUtil.logError("ChatRoomHelp", "", e);
    }
  }
}
