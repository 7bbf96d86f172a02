/*
 * Result callback that only logs. On success it logs the fields of the message's content and its
 * message id, but only when that content is the app's ChatMessage type; errors are logged with
 * their code.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.util.Log;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Message;

class RealTimeChatRoomHelp$23 extends RongIMClient.ResultCallback<Message>
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$23(RealTimeChatRoomHelp help)
    {
        super();
        this.help = help;
    }

    @Override
    public void onError(ErrorCode code)
    {
        Log.e("ChatRoomHelp", "ResultCallback失败  " + code);
    }

    @Override
    public void onSuccess(Message message)
    {
    	Object objContent = message.getContent();
       	// The instanceof test is false for null, so a message with no content, like any other
       	// content type, logs nothing at all.
       	if(objContent instanceof ChatMessage)
    	{
       		ChatMessage chatMsg=(ChatMessage)objContent;
       		LogUtil.logErrorSimple("ChatRoomHelp", "UserId = "+chatMsg.getUserId()+"    NikeName = "+chatMsg.getNickName()+
       				"     Content"+chatMsg.getContent()+"    ContentType = "+chatMsg.getMsgType()+"    RedType = "+chatMsg.getRedType()
    			+"");
    		LogUtil.logErrorSimple("ChatRoomHelp", "ResultCallback成功" + message.getMessageId());
    		
    	}
    }
}
