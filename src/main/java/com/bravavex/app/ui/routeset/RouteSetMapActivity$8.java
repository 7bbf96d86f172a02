/*
 * Runnable that sends a message with what 0 to setInitValHandler. This hands the work to that
 * handler's thread, whatever thread run executes on.
 */
package com.bravavex.app.ui.routeset;

import android.os.Message;

class RouteSetMapActivity$8
  implements Runnable
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$8(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    Message msg = new Message();
    msg.what = 0;
    this.activity.setInitValHandler.sendMessage(msg);
  }
}
