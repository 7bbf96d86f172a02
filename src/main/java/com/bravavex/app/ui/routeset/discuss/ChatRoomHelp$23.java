/*
 * Callback for a chat-room join. On failure it may reconnect the messaging client and always
 * schedules a new join attempt on mHandler; on success it announces the join and, for type 3, may
 * send an on-bus message.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;

/**
 * 加入聊天室
 */
class ChatRoomHelp$23 extends RongIMClient.OperationCallback {
    final ChatRoomHelp help;

    ChatRoomHelp$23(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onError(final RongIMClient.ErrorCode errorCode) {
        if (!this.help.baseApplication.isGpsEnabled || this.help.baseApplication.unreadChatCount == 0) {
            this.help.baseApplication.connectRongCloud(this.help.baseApplication.getUserInfo());
        }
        // 3秒后重新加入
        this.help.mHandler.postDelayed(new ChatRoomHelp$JoinChatRoomThread(this.help), 3000L);
        LogUtil.logErrorSimple("ChatRoomHelp", "\u52a0\u5165\u804a\u5929\u5ba4\u5931\u8d25");
    }

    @Override
    public void onSuccess() {
        LogUtil.logErrorSimple("ChatRoomHelp", "\u52a0\u5165\u804a\u5929\u5ba4\u6210\u529f");
        this.help.sendJoinChatRoomMsg();
        // Throttled through the static lastRefreshTime: with sendUpBusTime 60000 and the last send
        // 70000 ms ago, it sends and resets the time; at 50000 ms ago it skips.
        if (this.help.type == 3 && System.currentTimeMillis() - BaseApplication.lastRefreshTime > this.help.sendUpBusTime) {
            BaseApplication.lastRefreshTime = System.currentTimeMillis();
            this.help.sendUserOnBusMsg();
        }
    }
}
