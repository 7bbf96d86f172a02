/*
 * Handler that refreshes the valid-time display whenever it receives a message, whatever the
 * message holds. It skips the update once the activity is stopped or destroyed.
 */
package com.bravavex.app.ui.release;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ReleaseOrderDetailActivity$18 extends Handler
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$18(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    if ((!this.activity.isDestory) && (!this.activity.isStop))
    {
      // An end time of 0 hides the whole validTimeLayout instead of setting text from
      // getValidTime.
      if (this.activity.order.getEndvalidTime() == 0)
        this.activity.validTimeLayout.setVisibility(View.GONE);
      else
        this.activity.validTime.setText(this.activity.getValidTime(this.activity.order));
    }
  }
}
