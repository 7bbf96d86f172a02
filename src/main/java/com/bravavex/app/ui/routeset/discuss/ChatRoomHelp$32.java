/*
 * Callback for leaving the chat room: success is only logged and errors are ignored, so a failed
 * leave brings no retry and no notice.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;

/**
 * 退出聊天室
 */
class ChatRoomHelp$32 extends RongIMClient.OperationCallback {
    final ChatRoomHelp help;

    ChatRoomHelp$32(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onError(final RongIMClient.ErrorCode errorCode) {
    }

    @Override
    public void onSuccess() {
        LogUtil.logErrorSimple("ChatRoomHelp", "退出聊天室成功");
    }
}
