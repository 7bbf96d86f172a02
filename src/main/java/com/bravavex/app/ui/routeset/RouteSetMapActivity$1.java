package com.bravavex.app.ui.routeset;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;

class RouteSetMapActivity$1 extends Handler
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$1(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Deferred setup: reads fromType (0 when absent), opens the city chooser first when it equals 5,
   * then wires listeners and initialises.
   */
  public void handleMessage(Message paramMessage)
  {
    this.this$0.baseApplication.keepSingleActivity(RouteSetMapActivity.class);
    Intent localIntent = this.this$0.getIntent();
    this.this$0.fromType = localIntent.getIntExtra("fromType", 0);
    Logger.debug("RouteSetMapActivity", "########## 地图主页  fromType： " + this.this$0.fromType);
    if (this.this$0.fromType == 5)
      this$0.chooseCityOnClick();
    this$0.setListener();
    this$0.init();
    this$0.versionHintInit();
  }
}
