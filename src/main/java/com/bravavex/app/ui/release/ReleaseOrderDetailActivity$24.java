/*
 * Runnable that waits half a second and then sends message 1 to the activity's mPhoneHandler.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$24
  implements Runnable
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$24(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    try
    {
      Thread.sleep(500L);
      this.activity.mPhoneHandler.sendEmptyMessage(1);
      return;
    }
    catch (Exception e)
    {
      // Any exception, including an interrupted sleep, is logged, and no message is sent.
      LogUtil.logError("ReleaseOrderDetailActivity", "", e);
    }
  }
}
