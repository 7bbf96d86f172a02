/*
 * Controls the dynamic location service from a message: arg1 equal to 1 restarts it, and any other
 * value stops it.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.Handler;
import android.os.Message;

class UserUpDownHelp$18 extends Handler
{
  final UserUpDownHelp helper;

  UserUpDownHelp$18(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.arg1 == 1)
    {
      // Stopping first makes the restart begin from a stopped service even if it was already
      // running.
      this.helper.getDynamicLoationServiceHelp().stopService();
      this.helper.getDynamicLoationServiceHelp().startService();
      return;
    }
    this.helper.getDynamicLoationServiceHelp().stopService();
  }
}
