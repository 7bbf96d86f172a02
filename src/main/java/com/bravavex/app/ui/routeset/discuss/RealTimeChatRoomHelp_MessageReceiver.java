/*
 * Receives chat-room message broadcasts and handles each message for the room in help.mTargetIds.
 * Until the first message with index 0 is accepted, copies already held in the list are dropped by
 * sortVal. Entering and boarding messages only feed the presence queue and leaving messages are
 * ignored. Every other type is appended to the list, saved to the database and scrolled into view,
 * and report types also queue coin and integral pop-ups read from the remark JSON. Messages from
 * the default user are logged and dropped.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeChatRoomHelp_MessageReceiver extends BroadcastReceiver {
    final RealTimeChatRoomHelp help;
    
    public RealTimeChatRoomHelp_MessageReceiver(RealTimeChatRoomHelp help) {
        this.help = help;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LogUtil.debug("ChatRoomHelp", "收到消息广播：");
            if("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String roomId = intent.getStringExtra("roomId");//目标id
                LogUtil.debug("ChatRoomHelp", "收到消息广播：roomId=" + roomId);
                // Broadcasts without a room id or for another room are ignored, so only the open
                // room's list changes.
                if(StringUtil.isEmpty(roomId)) {
                    return;
                }
                
                if(!roomId.equals(this.help.mTargetIds)) {
                    LogUtil.debug("ChatRoomHelp", "聊天室不同");
                    return;
                }
                
                ChatMessage chat = intent.getParcelableExtra("message");
                // A missing index reads as 0, which ends the duplicate check below once this
                // message is accepted.
                int index = intent.getIntExtra("index", 0);
                if(chat != null) {
                    //判断，如果服务器发来的聊天消息在本地已经存在则不处理
                    if (this.help.isFirstGetMessage) {
                        // The scan runs only when the newest listed message is not older than the
                        // incoming one. E.g. with sortVals 10 to 20 held, an incoming 15 is
                        // compared against each entry and dropped if one equals 15, while 21 is
                        // added without a scan.
                        if (!ListUtil.isEmpty(this.help.list) && this.help.list.getLast().getSortVal() >= chat.getSortVal()) {
                            for (ChatMessage tempChat : this.help.list) {
                                if (chat.getSortVal().equals(tempChat.getSortVal())) {
                                    return;
                                }
                            }
                        }
                        // A duplicate returns before this point, so only a newly accepted message
                        // with index 0 clears the flag.
                        if (index == 0) {
                            this.help.isFirstGetMessage = false;
                        }
                    }
                    
                    if(ThirdPartyPlatform.DEFAULT_USER.getCode() != chat.getUserType()) {// 判断不是默认用户
                        if(MessageType.IN.getCode() == chat.getMsgType()) {//进入公车
                            // Presence messages go only to showList and never into the chat list;
                            // the show thread is started only when isRunFlag shows none running.
                            this.help.showList.add(chat);
                            if(!this.help.isRunFlag) {
                                this.help.startChatRoomSHowThread();
                            }
                        } else if(MessageType.OUT.getCode() == chat.getMsgType()) {//离开公车
                        } else if(MessageType.USER_IN_BUS.getCode() == chat.getMsgType()) {//乘客打卡乘车
                            this.help.showList.add(chat);
                            if(!this.help.isRunFlag) {
                                this.help.startChatRoomSHowThread();
                            }
                        } else {
                            // Coin and integral messages are queued as they are, and still fall
                            // through to the chat list below.
                            if(chat.getMsgType() == MessageType.REPORT_COIN.getCode() || chat.getMsgType() == MessageType.REPORT_INTEGRAL.getCode() ) {// 有奖举报（显示经验值和金币值）
                                this.help.showCoinList.add(chat);
                                if(!this.help.isCoinRunFlag) {
                                    this.help.startChatRoomCoinSHowThread();
                                }
                            } else if(chat.getMsgType() == MessageType.REPORT_CROW.getCode()//拥挤
                                     || chat.getMsgType() == MessageType.REPORT_RODE.getCode()//堵路
                                     || chat.getMsgType() == MessageType.REPORT_ARRIVE.getCode()//迟到
                                     || chat.getMsgType() == MessageType.REPORT_WRONG.getCode()//方向错误
                                     || chat.getMsgType() == MessageType.REPORT_RIDING.getCode()//乱开
                                     || chat.getMsgType() == MessageType.REPORT_POLICE.getCode()//紧急情况
                                     || chat.getMsgType() == MessageType.REPORT_SEAT_NEW.getCode() //有座
                                     || chat.getMsgType() == MessageType.REPORT_CONDITION_NEW.getCode() //路况报料
                                     || chat.getMsgType() == MessageType.REPORT_ARRIVE_TIME_NEW.getCode() //到站时间报料
                                     || chat.getMsgType() == MessageType.REPORT_ROUTE_ERROR_NEW.getCode() //线路信息错误
                                     || chat.getMsgType() == MessageType.REPORT_SERVICE_NEW.getCode() //服务质量
                                     || chat.getMsgType() == MessageType.REPORT_POLICE_NEW.getCode() //报警
                                     || chat.getMsgType() == MessageType.ROUTE_EDIT.getCode()) { //线路编辑
                                //金币和积分更新
                                int coin = 0;
                                int integral = 0;
                                // The remark is read as JSON; missing keys or unparsable text
                                // leave both amounts 0. E.g. {"coin":5} yields one coin pop-up
                                // with remark "5" and no integral one.
                                if(!StringUtil.isEmpty(chat.getRemark())) {
                                    try {
                                        JSONObject obj = new JSONObject(chat.getRemark());
                                        coin = obj.optInt("coin");
                                        integral = obj.optInt("integral");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Each positive amount becomes a separate synthetic message
                                // carrying only the type and the amount as text, queued to
                                // showCoinList.
                                if(coin > 0) {
                                    ChatMessage coinMsg = new ChatMessage();
                                    coinMsg.setMsgType(MessageType.REPORT_COIN.getCode());
                                    coinMsg.setRemark(""+coin);
                                    this.help.showCoinList.add(coinMsg);
                                    if(!this.help.isCoinRunFlag) {
                                        this.help.startChatRoomCoinSHowThread();
                                    }
                                }
                                
                                if(integral > 0) {
                                    ChatMessage integralMsg = new ChatMessage();
                                    integralMsg.setMsgType(MessageType.REPORT_INTEGRAL.getCode());
                                    integralMsg.setRemark(""+integral);
                                    this.help.showCoinList.add(integralMsg);
                                    if(!this.help.isCoinRunFlag) {
                                        this.help.startChatRoomCoinSHowThread();
                                    }
                                }
                            }
                            // Every non-presence message from a non-default user, reports
                            // included, reaches the list, is saved through saveChatRoomMsg2DB and
                            // scrolls the view to the end.
                            this.help.list.add(chat);
                            
                            this.help.saveChatRoomMsg2DB(chat);
                            this.help.adapter.notifyDataSetChanged();
                            this.help.listView.setSelection(this.help.list.size());
                        }
                    } else {
                            LogUtil.debug("ChatRoomHelp", "默认用户");
                    }
                } else {
                    LogUtil.debug("ChatRoomHelp", "chat  = null");
                }
            }
        } catch (Exception e) {
            // Any exception, such as unboxing a null type or sortVal, is logged and the broadcast
            // is dropped.
            LogUtil.error("ChatRoomHelp", "", e);
        }
    }
}
