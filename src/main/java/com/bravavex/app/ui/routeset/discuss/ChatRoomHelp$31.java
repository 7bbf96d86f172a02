package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

/**
 * 保存最近消息
 */
class ChatRoomHelp$31 extends Thread {
    final ChatRoomHelp this$0;
    final ChatMessage chat;
    final Long searchKey;

    ChatRoomHelp$31(final ChatRoomHelp chatRoomHelp, final ChatMessage chat, final Long searchKey) {
        this.this$0 = chatRoomHelp;
        this.chat = chat;
        this.searchKey = searchKey;
    }

    @Override
    public void run() {
        try {
            // Saves one message on a background thread, keyed by the current user and searchKey.
            // Any exception is logged and the message is not saved.
            LogUtil.logError("ChatRoomHelp",
                    "newRecentChatMsg:" + this.this$0.chatDao.saveMessage(this.chat, this.this$0.baseApplication.getUserInfo().getUserId(), this.searchKey));
        } catch (Exception ex) {
            LogUtil.logError("ChatRoomHelp", "newRecentChatMsg", ex);
        }
    }

}
