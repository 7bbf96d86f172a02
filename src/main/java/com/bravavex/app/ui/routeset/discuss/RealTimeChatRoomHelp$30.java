/*
 * Callback for leaving the chat room: success is logged, while onError has an empty body, so a
 * failed leave leaves no trace here.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OperationCallback;

class RealTimeChatRoomHelp$30 extends OperationCallback
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$30(RealTimeChatRoomHelp help)
    {
        super();
        this.help = help;
    }

    @Override
    public void onError(ErrorCode code)
    {
    }

    @Override
    public void onSuccess()
    {
    	LogUtil.logErrorSimple("ChatRoomHelp", "退出聊天室成功");
    }
}
