/*
 * Broadcast receiver that refreshes the shared BaseApplication.isNetworkAvailable flag on each
 * broadcast and shows a top toast when the connection is down. A restored connection sets the flag
 * without any message. Exceptions are logged.
 */
package com.bravavex.app.ui.routeset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.R;

public class RouteSetMapActivity$NetworkChangeReceiver extends BroadcastReceiver
{
  final RouteSetMapActivity activity;

  public RouteSetMapActivity$NetworkChangeReceiver(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      BaseApplication.isNetworkAvailable = NetworkUtil.isConnected(this.activity);
      if (!BaseApplication.isNetworkAvailable) this.activity.showTopToast(this.activity.getString(R.color.holo_red_light));
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
