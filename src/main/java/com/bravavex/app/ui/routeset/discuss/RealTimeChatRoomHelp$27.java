/*
 * Background thread that stores one fetched page of room messages through the helper's chatDao. A
 * NEW load that fills a whole page first deletes the room's stored messages; in every other case
 * nothing is deleted before saving. Any exception is caught and logged, so the thread ends
 * quietly.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class RealTimeChatRoomHelp$27 extends Thread
{
    final RealTimeChatRoomHelp chatRoomHelp;
    final List chatMsgList;
    final LoadDirection searchType;
    final String targetId;

    RealTimeChatRoomHelp$27(RealTimeChatRoomHelp help, List chatMsgList, LoadDirection searchType, String targetId)
    {
        super();
        this.chatRoomHelp = help;
        this.chatMsgList = chatMsgList;
        this.searchType = searchType;
        this.targetId = targetId;
    }

    @Override
    public void run()
    {
        try
        {
            // An empty list is only logged, and nothing is deleted or saved.
            if (CollectionUtils.isEmpty(this.chatMsgList))
            {
                LogUtil.logErrorSimple("ChatRoomHelp", "chatMsgList==null");
            }
            else
            {
                LogUtil.logErrorSimple("ChatRoomHelp", "searchType:" + String.valueOf(this.searchType) + "   chatSize:" + ((this.chatMsgList) == null ? "0" : new StringBuilder(String.valueOf(this.chatMsgList.size())).toString()));

                // 加载最新一整页时，先清除该会话的旧缓存
                if ((LoadDirection.NEW.equals(this.searchType))
                        && (this.chatMsgList.size() >= this.chatRoomHelp.pageSize))
                {
                    this.chatRoomHelp.chatDao.deleteRoomMessages(this.targetId, null);
                }
                // Messages are saved under the current user's id, so a user must be signed in; any
                // failure here ends up in the catch below.
                LogUtil.logInfo("ChatRoomHelp", "newRecentChatMsg:" + this.chatRoomHelp.chatDao.saveMessages(this.chatMsgList, this.chatRoomHelp.baseApplication.getCurrentUser().getUserId(), null));
            }
        }
        catch (Exception e)
        {
            LogUtil.logError("ChatRoomHelp", "newRecentChatMsg", e);
        }
    }
}
