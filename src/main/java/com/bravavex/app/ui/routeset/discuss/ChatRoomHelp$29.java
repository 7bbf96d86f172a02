/*
 * Background thread that writes a page of chat messages for one room to the local store. When
 * loading in the NEW direction with a full page, size at least pageSize, it first deletes the
 * room's stored messages for searchKey, then saves the list under the current user's id and logs
 * the result.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 保存最近消息
 */
class ChatRoomHelp$29 extends Thread {
    final ChatRoomHelp help;
    final LoadDirection searchType;
    final List chatMsgList;
    final String targetId;
    final Long searchKey;

    ChatRoomHelp$29(final ChatRoomHelp chatRoomHelp, final LoadDirection searchType, final List chatMsgList,
            final String targetId, final Long searchKey) {
        this.help = chatRoomHelp;
        this.searchType = searchType;
        this.chatMsgList = chatMsgList;
        this.targetId = targetId;
        this.searchKey = searchKey;
    }

    @Override
    public void run() {
        try {
            // With pageSize 20, a batch of 20 new messages clears the stored set first, while a
            // batch of 12 skips the delete.
            if (LoadDirection.NEW.equals(this.searchType) && this.chatMsgList.size() >= this.help.pageSize) {
                this.help.chatDao.deleteRoomMessages(this.targetId, this.searchKey);
            }
            LogUtil.logErrorSimple("ChatRoomHelp", "newRecentChatMsg:" + this.help.chatDao.saveMessages(this.chatMsgList, this.help.baseApplication.getUserInfo().getUserId(), this.searchKey));
        } catch (Exception ex) {
            // Any failure, including in the delete, is logged and the thread simply ends.
            LogUtil.logError("ChatRoomHelp", "newRecentChatMsg", ex);
        }
    }
}
