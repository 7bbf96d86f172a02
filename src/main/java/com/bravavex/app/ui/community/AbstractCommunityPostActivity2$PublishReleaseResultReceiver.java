/*
 * Reacts to the release-result broadcast by reloading the newest topic posts when the reported
 * result is 1. It does nothing once the owning activity has been destroyed or when no topic helper
 * exists.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.LogUtil;

// 帖子发布通知结果(发贴)
public class AbstractCommunityPostActivity2$PublishReleaseResultReceiver extends BroadcastReceiver
{
  final AbstractCommunityPostActivity2 activity;

  public AbstractCommunityPostActivity2$PublishReleaseResultReceiver(AbstractCommunityPostActivity2 activity)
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
        // A missing "result" extra defaults to 0, so only an explicit 1 triggers a reload. Any
        // other value is only logged.
        int result = intent.getIntExtra("result", 0);
        LogUtil.logErrorSimple("AbstractCommunityPostActivity2", "收到发贴完成通知" + result);
        if (result == 1)
        {
          if (this.activity.topicHelp != null)
            this.activity.topicHelp.reloadContent(LoadDirection.NEW);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while handling the broadcast is logged and not rethrown.
      LogUtil.logError("AbstractCommunityPostActivity2", "", e);
    }
  }
}
