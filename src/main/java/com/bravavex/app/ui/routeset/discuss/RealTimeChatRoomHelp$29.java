/*
 * Background thread that saves one chat message through the helper's chatDao under the current
 * user's id and logs the result. The write runs off the calling thread, and any exception,
 * including a missing current user, is caught and logged.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp$29 extends Thread
{
    final RealTimeChatRoomHelp chatRoomHelp;
    final ChatMessage chat;

    RealTimeChatRoomHelp$29(RealTimeChatRoomHelp help, ChatMessage chat)
    {
        super();
        this.chatRoomHelp = help;
        this.chat = chat;
    }

    @Override
    public void run()
    {
        try
        {
        	LogUtil.logInfo("ChatRoomHelp", "newRecentChatMsg:" + this.chatRoomHelp.chatDao.saveMessage(this.chat,this.chatRoomHelp.baseApplication.getCurrentUser().getUserId(),null));
        }
        catch (Exception e)
        {
            LogUtil.logError("ChatRoomHelp", "newRecentChatMsg", e);
        }
    }
}
