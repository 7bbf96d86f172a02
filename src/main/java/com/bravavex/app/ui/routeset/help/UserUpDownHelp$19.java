/*
 * Sends the route-set boarding broadcast on any message it receives; the message content is
 * ignored.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.LogUtil;

class UserUpDownHelp$19 extends Handler
{
  final UserUpDownHelp helper;

  UserUpDownHelp$19(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void handleMessage(Message msg)
  {
    LogUtil.i("UserUpDownHelp", "路线选择页面上车成功，发送广播。。。。。。");
    Intent intent = new Intent();
    intent.setAction("com.bravavex.app.broadcast.ACTION_UP_ROUTESET");
    // The broadcast uses the helper's context, so that context must still be valid when the
    // message is handled.
    this.helper.context.sendBroadcast(intent);
  }
}
