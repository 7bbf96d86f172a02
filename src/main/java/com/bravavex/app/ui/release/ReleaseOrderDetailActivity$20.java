/*
 * Runnable that draws the current-location marker through mapBaiDuHelp, using the flag and map
 * captured at construction.
 */
package com.bravavex.app.ui.release;

import java.util.Map;

class ReleaseOrderDetailActivity$20
  implements Runnable
{
  final ReleaseOrderDetailActivity activity;
  final boolean flag;
  /**
   * The other arguments are read from the activity only when run executes.
   */
  final Map result2;

  ReleaseOrderDetailActivity$20(ReleaseOrderDetailActivity activity, boolean flag, Map result2)
  {
    this.activity = activity;
    this.flag = flag;
    this.result2 = result2;
  }

  public void run()
  {
    this.activity.mapBaiDuHelp.drawCurrLocMarker(this.flag, true, this.activity.fromType, this.result2, this.activity.receiverHeadImgId, this.activity.publishHeadImgId, this.activity.friendName);
  }
}
