/*
 * Handler that drives the line-search loading state from messages. A message with what 1 shows the
 * loading layout and restarts its animation. A message with what 2 ends the search and may show a
 * top toast chosen by arg1. Any exception during handling is logged and swallowed.
 */
package com.bravavex.app.ui.routeset;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.Logger;
import com.bravavex.app.R;
import android.view.View;

class RouteSetMapActivity$5 extends Handler
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$5(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    try
    {
      if (msg.what == 1)
      {
        // With no animation object, message 1 changes nothing, so the search button layout stays
        // visible.
        if (this.activity.searchLineAnimation != null)
        {
          if (this.activity.searchLineAnimation.isRunning()) this.activity.searchLineAnimation.stop();
          this.activity.searchLineAnimation.start();
          this.activity.searchLineBtnLayout.setVisibility(View.GONE);
          this.activity.searchLineLoadingLayout.setVisibility(View.VISIBLE);
        }
      }
      else if (msg.what == 2)
      {
        this.activity.stopSearchLine();
        // arg1 values -1 and 0 each pick a toast text; any other arg1 ends the search without a
        // message.
        if (msg.arg1 == -1) this.activity.showTopToast(this.activity.getString(R.color.holo_red_light));
        else if (msg.arg1 == 0) this.activity.showTopToast(this.activity.getString(R.color.show_top_toast_0243));
      }
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
