/*
 * Thread that deletes the messages for the activity's channelName and userId through
 * mRecentChatMessageDAO and logs the returned result.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$30 extends Thread
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$30(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    try
    {
      // Both values are read when run executes, so a channel change made before then changes what
      // is deleted.
      boolean deleted = this.activity.mRecentChatMessageDAO.deleteChannelMessages(this.activity.channelName, this.activity.userId);
      LogUtil.logInfo("ReleaseOrderDetailActivity", "newRecentChatMsg:" + deleted);
      return;
    }
    catch (Exception e)
    {
      LogUtil.logError("ReleaseOrderDetailActivity", "newRecentChatMsg", e);
    }
  }
}
