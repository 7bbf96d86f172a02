package com.bravavex.app.ui.release;

import java.util.Map;

class ReleaseOrderDetailActivity$20
  implements Runnable
{
  final ReleaseOrderDetailActivity activity;
  final boolean val$flag;
  final Map val$result2;

  ReleaseOrderDetailActivity$20(ReleaseOrderDetailActivity activity, boolean flag, Map result2)
  {
    this.activity = activity;
    this.val$flag = flag;
    this.val$result2 = result2;
  }

  public void run()
  {
    // flag and result2 are fixed at creation; the other marker arguments are read from the
    // activity when run executes.
    this.activity.mapBaiDuHelp.drawCurrLocMarker(this.val$flag, true, this.activity.fromType, this.val$result2, this.activity.receiverHeadImgId, this.activity.publishHeadImgId, this.activity.friendName);
  }
}
