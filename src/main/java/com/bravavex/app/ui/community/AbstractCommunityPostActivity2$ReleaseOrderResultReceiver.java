/*
 * Handles the order-grab result broadcast. It tells the topic helper that its data changed, then
 * refreshes post state from the newest end, and ignores the broadcast after the activity is
 * destroyed.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.LogUtil;

// 抢单结果广播
public class AbstractCommunityPostActivity2$ReleaseOrderResultReceiver extends BroadcastReceiver
{
  final AbstractCommunityPostActivity2 activity;

  public AbstractCommunityPostActivity2$ReleaseOrderResultReceiver(AbstractCommunityPostActivity2 activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      if (!this.activity.isDestroy)
      {
        LogUtil.logErrorSimple("AbstractCommunityPostActivity2", "收到抢单结果通知");
        if (this.activity.topicHelp != null)
        {
          // Only the topic helper is updated. The reply and hot helpers are not touched by this
          // broadcast, and nothing happens if topicHelp is null.
          this.activity.topicHelp.noticeDataChanged();
          this.activity.topicHelp.updatePostStat(LoadDirection.NEW);
        }
      }
    }
    catch (Exception e)
    {
      LogUtil.logError("AbstractCommunityPostActivity2", "", e);
    }
  }
}
