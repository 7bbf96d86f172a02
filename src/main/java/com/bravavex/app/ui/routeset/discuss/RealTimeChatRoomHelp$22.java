/*
 * Send-result callback for chat messages: both outcomes are logged with the message id or error
 * code. On failure a not-sent notice is shown only for a non-default user on a helper that is not
 * destroyed.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;

class RealTimeChatRoomHelp$22 extends RongIMClient.SendMessageCallback
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$22(RealTimeChatRoomHelp help)
    {
        super();
        this.help = help;
    }

    @Override
    public void onError(Integer messageId, ErrorCode code)
    {
        Log.e("ChatRoomHelp", "发送消息失败  " + code);
        
        if(!this.help.mActivity.isDefaultUser() && !this.help.isDestroy) this.help.show("消息未能成功发送");
    }

    @Override
    public void onSuccess(Integer messageId)
    {
        Log.e("ChatRoomHelp", "发送消息成功" + messageId);
    }
}
