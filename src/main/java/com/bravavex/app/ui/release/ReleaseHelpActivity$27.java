/*
 * Result callback for the publish request that passes the returned ReleaseOrder to publishHelpBack
 * on the activity; the request and result codes are ignored.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.listener.ResultListener;

class ReleaseHelpActivity$27
  implements ResultListener<ReleaseOrder>
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$27(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onResult(int requestCode, int resultCode, ReleaseOrder order)
  {
    this.activity.publishHelpBack(order);
  }
}
