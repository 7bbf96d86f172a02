/*
 * Handler that, on any message, stores the MD5 of the trimmed password input on the activity's
 * order, hides the loading dialog and starts publishing that order.
 */
package com.bravavex.app.ui.release;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.StringUtils;

class ReleaseHelpActivity$26 extends Handler
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$26(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    // The hash is set before startPublishTask, so the order that is sent carries it.
    this.activity.order.setPassword(StringUtils.md5(this.activity.etPassword.getText().toString().trim()));
    this.activity.showHideSerachLineStationLoadingDialog(false, null);
    this.activity.startPublishTask(this.activity.order);
  }
}
