/*
 * Click listener that calls the activity's startBindPhone first and then closes
 * mToBindPhoneDialog, in that order.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$13
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$13(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.startBindPhone();
    this.activity.mToBindPhoneDialog.closeDialog();
  }
}
