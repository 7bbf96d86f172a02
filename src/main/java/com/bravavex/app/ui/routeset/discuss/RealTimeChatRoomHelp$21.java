/*
 * Callback for joining the chat room through RongIMClient. A failure is only logged; on success
 * the helper sends the join notice and then, if imageId is not blank, sends an image message.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;

class RealTimeChatRoomHelp$21 extends RongIMClient.OperationCallback
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$21(RealTimeChatRoomHelp help)
    {
        super();
        this.help = help;
    }

    @Override
    public void onError(ErrorCode code)
    {
        LogUtil.logErrorSimple("ChatRoomHelp", "加入聊天室失败");
    }

    @Override
    public void onSuccess()
    {
    	LogUtil.logErrorSimple("ChatRoomHelp", "加入聊天室成功");
    	
        // 发送加入信息
    	this.help.sendJoinChatRoomMsg();
    	
    	// This runs after the join notice, so a pending image goes out only once the room has been
    	// joined.
    	if(!StringUtils.isBlank(this.help.imageId)) this.help.sendOnClick(MessageType.IMAGE.getValue());
    }
}
