/*
 * Background loop that sends message 1 to the activity's mHandler once per second, so the handler,
 * not this thread, updates the views.
 */
package com.bravavex.app.ui.release;

class ReleaseOrderDetailActivity$19
  implements Runnable
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$19(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  // Triggers a valid-time refresh every second while the activity is running.
  public void run()
  {
    while ((!this.activity.isDestory) && (!this.activity.isStop))
    {
      try
      {
        Thread.sleep(1000L);
        // An end time of 0 ends the thread outright.
        if (this.activity.order.getEndvalidTime() == 0)
          return;
        this.activity.mHandler.sendEmptyMessage(1);
      }
      catch (InterruptedException e)
      {
        // An interrupt is only printed and the loop carries on. The loop ends only through the
        // isDestory and isStop flags or a zero end time.
        e.printStackTrace();
      }
      if ((this.activity.isDestory) || (this.activity.isStop))
        break;
    }
  }
}
