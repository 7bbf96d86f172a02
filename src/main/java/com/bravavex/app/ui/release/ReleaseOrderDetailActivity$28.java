/*
 * Thread that stores one chat message for the activity's current userId through
 * mRecentChatMessageDAO and logs whether the save reported success.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$28 extends Thread
{
  final ReleaseOrderDetailActivity activity;
  final ChatMsg chatMsgs;

  ReleaseOrderDetailActivity$28(ReleaseOrderDetailActivity activity, ChatMsg chatMsg)
  {
    this.activity = activity;
    this.chatMsgs = chatMsg;
  }

  public void run()
  {
    try
    {
      ChatMsg chatMsg = this.chatMsgs;
      // userId is read when the thread runs, not when it was created.
      String userId = this.activity.userId;
      boolean saved = this.activity.mRecentChatMessageDAO.saveMessage(chatMsg, userId);
      LogUtil.logInfo("ReleaseOrderDetailActivity", "newRecentChatMsg:" + saved);
      return;
    }
    catch (Exception e)
    {
      // Exceptions are logged and not rethrown, so a failed save leaves no trace beyond the log.
      LogUtil.logError("ReleaseOrderDetailActivity", "newRecentChatMsg", e);
    }
  }
}
