/*
 * Broadcast receiver for the automatic get-off broadcast. It calls setUpInfoVal and then
 * setUpBtnStyle with currCKRoute, in that order, and logs any exception.
 */
package com.bravavex.app.ui.routeset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.Logger;

public class RouteSetMapActivity$UserDownReceiver extends BroadcastReceiver
{
  final RouteSetMapActivity activity;

  public RouteSetMapActivity$UserDownReceiver(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Logger.info("RouteSetMapActivity", "收到自动下车广播...");
    try
    {
      this.activity.setUpInfoVal();
      this.activity.setUpBtnStyle(this.activity.currCKRoute);
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
