/*
 * Background thread that saves one chat message to the local store under the current user's id and
 * searchKey, then logs the value saveMessage returns.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

/**
 * 保存最近消息
 */
class ChatRoomHelp$31 extends Thread {
    final ChatRoomHelp help;
    final ChatMessage chat;
    final Long searchKey;

    ChatRoomHelp$31(final ChatRoomHelp chatRoomHelp, final ChatMessage chat, final Long searchKey) {
        this.help = chatRoomHelp;
        this.chat = chat;
        this.searchKey = searchKey;
    }

    @Override
    public void run() {
        try {
            LogUtil.logError("ChatRoomHelp",
                    "newRecentChatMsg:" + this.help.chatDao.saveMessage(this.chat, this.help.baseApplication.getUserInfo().getUserId(), this.searchKey));
        } catch (Exception ex) {
            // Any exception from the store or the user lookup is logged and the thread ends
            // without rethrowing.
            LogUtil.logError("ChatRoomHelp", "newRecentChatMsg", ex);
        }
    }

}
