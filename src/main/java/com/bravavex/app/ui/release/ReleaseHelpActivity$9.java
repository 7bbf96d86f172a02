/*
 * Result callback that passes the returned ReleaseOrder to yuYueCallBack on the activity; the
 * request and result codes are ignored.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.listener.ResultListener;

class ReleaseHelpActivity$9
  implements ResultListener<ReleaseOrder>
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$9(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onResult(int requestCode, int resultCode, ReleaseOrder order)
  {
    this.activity.yuYueCallBack(order);
  }
}
