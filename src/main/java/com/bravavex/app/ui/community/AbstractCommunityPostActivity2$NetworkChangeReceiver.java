/*
 * Forwards connectivity-change broadcasts to the owning community activity so it can refresh its
 * network error banner.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 网络连接状态改变接收器
public class AbstractCommunityPostActivity2$NetworkChangeReceiver extends BroadcastReceiver
{
  final AbstractCommunityPostActivity2 activity;

  public AbstractCommunityPostActivity2$NetworkChangeReceiver(AbstractCommunityPostActivity2 activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The intent is ignored, and the activity queries the current network state itself.
    this.activity.showHideNetErrorStyle();
  }
}
