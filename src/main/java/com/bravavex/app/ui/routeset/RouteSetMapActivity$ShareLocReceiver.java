/*
 * Broadcast receiver that logs each shared-track broadcast and then reloads shared-location data
 * through loadShareDynamic. This happens for every broadcast, including a null intent. Exceptions
 * are logged.
 */
package com.bravavex.app.ui.routeset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.Logger;

public class RouteSetMapActivity$ShareLocReceiver extends BroadcastReceiver
{
  final RouteSetMapActivity activity;

  public RouteSetMapActivity$ShareLocReceiver(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Logger.info("RouteSetMapActivity", "收到分享轨迹广播...");
    try
    {
      if (intent != null)
        intent.getIntExtra("type", -1);
      this.activity.loadShareDynamic();
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
