/*
 * Sends one chat-room message to the server in the background, then handles the reply on the UI
 * thread. The request carries the message together with the city and location held by the shared
 * BaseApplication. The reply decides which error is shown, whether the message joins the on-screen
 * list, how it is pushed to the IM client and whether it is stored locally.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;

import io.rong.imlib.model.Conversation.ConversationType;

class RealTimeChatRoomHelp_SendChatRoomMsgTask extends AsyncTask<Void, Integer, ResultVO<ChatMessage>> {
    
    private final RealTimeChatRoomHelp help;
    private final ChatMessage chat;
    /**
     * After a successful reply, the value ThirdPartyPlatform.DEFAULT_USER means nothing is shown,
     * sent through the IM client or saved.
     */
    private final int userType;
    
    public RealTimeChatRoomHelp_SendChatRoomMsgTask(RealTimeChatRoomHelp help, ChatMessage chat, int userType){
        this.help = help;
        this.chat = chat;
        this.userType = userType;
    }
    
    @Override
    protected ResultVO<ChatMessage> doInBackground(Void... params) {
        RequestChatRoomParam pram = new RequestChatRoomParam();
        pram.setChatMessage(chat);
        
        // Values that cannot be read keep these defaults. For example, with no currentLocation the
        // request goes out with currCityCode and address null and lng/lat 0.0.
        Long city = null;
        Long currCity = null;
        String address = null;
        double lng = 0.0d;
        double lat = 0.0d;
        
        if(help.baseApplication.currentCity!=null){
            city = help.baseApplication.currentCity.getCode();
        }
        
        if(help.baseApplication.currentLocation!=null){
            currCity = help.baseApplication.currentLocation.getCurrCityCode();
            address = help.baseApplication.currentLocation.getCurrAddress();
            lng = help.baseApplication.currentLocation.getCurrLng();
            lat = help.baseApplication.currentLocation.getCurrLat();
        }
        
        pram.setCityCode(city);
        pram.setCurrCityCode(currCity);
        pram.setAddress(address);
        pram.setLng(lng);
        pram.setLat(lat);
        
        return help.getChatRoomServer().sendChatMessage(pram);
    }

    @Override
    protected void onPostExecute(ResultVO<ChatMessage> result) {
        super.onPostExecute(result);
        
        // A null reply gets a toast only for TXT, IMAGE and AT messages, and only while the screen
        // is not destroyed.
        if(result==null){
            if(!help.isDestroy){
                if(chat.getMsgType().intValue() == MessageType.TXT.getValue() || chat.getMsgType().intValue() == MessageType.IMAGE.getValue()  || chat.getMsgType().intValue() == MessageType.AT.getValue()){
                    help.show("消息未能成功发送");
                }
            }
        }else if(!result.isSuccess() || result.getResult()==null){
            if(result.getStatus() == ResultCode.EXIST_SENSITIVE_WORD.getCode()){
                help.show("消息中不能包含保留字，请重新输入");
            }else if(result.getStatus() == ResultCode.DIRTY_WORDS.getCode()){
                help.showDirtyWordsDialog();
            }else if(result.getStatus() == ResultCode.USER_GAG.getCode()){
                help.showGagStatusDialog();
            }else{
                help.show("发送失败");
            }
        }else{
            ChatMessage temp = result.getResult();
          
            // Only ordinary messages of the open room are appended. IN, OUT and USER_IN_BUS are
            // skipped, as is any reply whose roomId differs from mTargetIds.
            // setSelection(list.size()) scrolls to the end.
            if(ThirdPartyPlatform.DEFAULT_USER.getValue() != userType && temp.getMsgType().intValue()!=MessageType.IN.getValue() && temp.getMsgType().intValue()!=MessageType.OUT.getValue() && temp.getMsgType().intValue()!=MessageType.USER_IN_BUS.getValue() && temp.getRoomId().equals(help.mTargetIds)){
                help.list.add(temp);
                help.adapter.notifyDataSetChanged();
                help.listView.setSelection(help.list.size());
            }
            
            if(ThirdPartyPlatform.DEFAULT_USER.getValue() != userType){
                // IN messages are throttled by the app-wide static BaseApplication.lastLocateTime.
                // With sendChatRoomTime 60000 and a previous send at t=0, an IN at t=30000 is
                // dropped, while one at t=61000 goes out and resets the time. With GPS off, the
                // join is posted to mHandler; with GPS on, the IN is sent straight through
                // imClient.
                if(temp.getMsgType().intValue() == MessageType.IN.getValue() && !help.baseApplication.isGpsEnabled){//上线时加入聊天室
                    if(System.currentTimeMillis()-BaseApplication.lastLocateTime>help.sendChatRoomTime){
                        BaseApplication.lastLocateTime = System.currentTimeMillis();
                        help.mHandler.post(new RealTimeChatRoomHelp$JoinChatRoomThread(help, temp));
                    }
                }else if(temp.getMsgType().intValue() == MessageType.IN.getValue()){
                    if(System.currentTimeMillis()-BaseApplication.lastLocateTime>help.sendChatRoomTime){
                        BaseApplication.lastLocateTime = System.currentTimeMillis();
                        help.imClient.sendMessage(ConversationType.CHATROOM, temp.getRoomId(), temp, null, null, help.sendCallBack, help.resultCallback);
                    }
                }else{//发送消息
                    // All other message types are sent without throttling.
                    help.imClient.sendMessage(ConversationType.CHATROOM, temp.getRoomId(), temp, null, null, help.sendCallBack, help.resultCallback);
                }
                
                // The same three types are kept out of the local database.
                if(temp.getMsgType().intValue() != MessageType.IN.getValue() && temp.getMsgType().intValue() != MessageType.OUT.getValue() && temp.getMsgType().intValue()!=MessageType.USER_IN_BUS.getValue()){//上,下线不保存
                    help.saveChatRoomMsg2DB(temp);
                }
            }
        }
    }
}
