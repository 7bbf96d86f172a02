package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient;

/**
 * 加入聊天室
 */
class ChatRoomHelp$23 extends RongIMClient.OperationCallback {
    final ChatRoomHelp this$0;

    ChatRoomHelp$23(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onError(final RongIMClient.ErrorCode errorCode) {
        // Reconnects only when GPS is off or the unread count is 0. The rejoin below is scheduled
        // in either case.
        if (!this.this$0.baseApplication.isGpsEnabled || this.this$0.baseApplication.unreadChatCount == 0) {
            this.this$0.baseApplication.connectRongCloud(this.this$0.baseApplication.getUserInfo());
        }
        // 3秒后重新加入
        this.this$0.mHandler.postDelayed(new ChatRoomHelp$JoinChatRoomThread(this.this$0), 3000L);
        LogUtil.logErrorSimple("ChatRoomHelp", "\u52a0\u5165\u804a\u5929\u5ba4\u5931\u8d25");
    }

    @Override
    public void onSuccess() {
        LogUtil.logErrorSimple("ChatRoomHelp", "\u52a0\u5165\u804a\u5929\u5ba4\u6210\u529f");
        this.this$0.sendJoinChatRoomMsg();
        // Only type 3 sends the on-bus message. Because lastRefreshTime is static, this happens at
        // most once per sendUpBusTime across helpers.
        if (this.this$0.type == 3 && System.currentTimeMillis() - BaseApplication.lastRefreshTime > this.this$0.sendUpBusTime) {
            BaseApplication.lastRefreshTime = System.currentTimeMillis();
            this.this$0.sendUserOnBusMsg();
        }
    }
}
