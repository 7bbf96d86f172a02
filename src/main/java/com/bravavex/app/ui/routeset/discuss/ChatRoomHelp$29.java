package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 保存最近消息
 */
class ChatRoomHelp$29 extends Thread {
    final ChatRoomHelp this$0;
    final LoadDirection searchType;
    final List chatMsgList;
    final String targetId;
    final Long searchKey;

    ChatRoomHelp$29(final ChatRoomHelp chatRoomHelp, final LoadDirection searchType, final List chatMsgList,
            final String targetId, final Long searchKey) {
        this.this$0 = chatRoomHelp;
        this.searchType = searchType;
        this.chatMsgList = chatMsgList;
        this.targetId = targetId;
        this.searchKey = searchKey;
    }

    @Override
    public void run() {
        try {
            // Only a NEW load with at least pageSize messages clears the target's recent cache
            // first. Smaller pages and OLD loads are saved without clearing.
            if (LoadDirection.NEW.equals(this.searchType) && this.chatMsgList.size() >= this.this$0.pageSize) {
                this.this$0.chatDao.deleteRoomMessages(this.targetId, this.searchKey);
            }
            LogUtil.logErrorSimple("ChatRoomHelp", "newRecentChatMsg:" + this.this$0.chatDao.saveMessages(this.chatMsgList, this.this$0.baseApplication.getUserInfo().getUserId(), this.searchKey));
        } catch (Exception ex) {
            LogUtil.logError("ChatRoomHelp", "newRecentChatMsg", ex);
        }
    }
}
