/*
 * Thread that stores a batch of chat messages for the activity's userId in a single saveMessages
 * call and logs the returned success flag.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.util.LogUtil;

import java.util.List;

class ReleaseOrderDetailActivity$29 extends Thread
{
  final ReleaseOrderDetailActivity activity;
  final List chatMsgList;

  ReleaseOrderDetailActivity$29(ReleaseOrderDetailActivity activity, List chatMsgs)
  {
    this.activity = activity;
    this.chatMsgList = chatMsgs;
  }

  public void run()
  {
    try
    {
      List chatMsgs = this.chatMsgList;
      // userId is taken from the activity when run starts, so it reflects the user at that moment.
      String userId = this.activity.userId;
      boolean saved = this.activity.mRecentChatMessageDAO.saveMessages(chatMsgs, userId);
      LogUtil.logInfo("ReleaseOrderDetailActivity", "newRecentChatMsg:" + saved);
      return;
    }
    catch (Exception e)
    {
      // Errors are caught and logged, and nothing tells the caller that the batch was not saved.
      LogUtil.logError("ReleaseOrderDetailActivity", "newRecentChatMsg", e);
    }
  }
}
