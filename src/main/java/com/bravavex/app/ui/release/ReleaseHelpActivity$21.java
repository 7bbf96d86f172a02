/*
 * Click handler on the set-password dialog that closes it and starts the publish task for the
 * ReleaseOrder captured when this listener was built, not for the activity's order field.
 */
package com.bravavex.app.ui.release;

import android.view.View;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;

class ReleaseHelpActivity$21
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;
  final ReleaseOrder order;

  ReleaseHelpActivity$21(ReleaseHelpActivity activity, ReleaseOrder order)
  {
    this.activity = activity;
    this.order = order;
  }

  public void onClick(View view)
  {
    this.activity.mSetPwdDialog.dismiss();
    this.activity.startPublishTask(this.order);
  }
}
