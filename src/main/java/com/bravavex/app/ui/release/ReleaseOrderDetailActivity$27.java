/*
 * Thread that saves one recent-chat record through the activity's mRecentChatUserDAO, so the
 * database write does not run on the caller's thread.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$27 extends Thread
{
  final ReleaseOrderDetailActivity activity;
  final RecentChat recentChat;

  ReleaseOrderDetailActivity$27(ReleaseOrderDetailActivity activity, RecentChat recentChat)
  {
    this.activity = activity;
    this.recentChat = recentChat;
  }

  public void run()
  {
    try
    {
      this.activity.mRecentChatUserDAO.saveChat(this.recentChat);
      return;
    }
    catch (Exception e)
    {
      // Failures are only logged, and the caller gets no result.
      LogUtil.logError("ReleaseOrderDetailActivity", "updateLastRecentChatMsg", e);
    }
  }
}
