/*
 * Handler that reloads the activity through initVal(true) when it receives a message with what
 * equal to 1, as the city-choice task posts.
 */
package com.bravavex.app.ui.routeset;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;

class RouteSetMapActivity$3 extends Handler
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$3(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    try
    {
      int i = paramMessage.what;
      // Other message codes are ignored, and any exception from the reload is only logged.
      if (i == 1)
        this.activity.initVal(true);
    }
    catch (Exception localException)
    {
      Logger.error("RouteSetMapActivity", "", localException);
    }
  }
}
