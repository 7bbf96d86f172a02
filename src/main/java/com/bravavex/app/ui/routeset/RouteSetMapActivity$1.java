/*
 * Runs the activity's deferred start-up when any message reaches this handler, ignoring its
 * contents: it keeps only this activity alive in the application, reads the launch type from the
 * starting intent, then wires listeners, initialises and sets up the version hint.
 */
package com.bravavex.app.ui.routeset;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;

class RouteSetMapActivity$1 extends Handler
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$1(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    this.activity.baseApplication.keepSingleActivity(RouteSetMapActivity.class);
    Intent localIntent = this.activity.getIntent();
    this.activity.fromType = localIntent.getIntExtra("fromType", 0);
    Logger.debug("RouteSetMapActivity", "########## 地图主页  fromType： " + this.activity.fromType);
    // Launch type 5 opens city selection before the rest of setup runs.
    if (this.activity.fromType == 5)
      activity.chooseCityOnClick();
    activity.setListener();
    activity.init();
    activity.versionHintInit();
  }
}
