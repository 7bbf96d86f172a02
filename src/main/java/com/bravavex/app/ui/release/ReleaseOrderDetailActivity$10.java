/*
 * Click listener that closes the dialog held in the activity's mAlertDialogUtil field and has no
 * other effect.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$10
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$10(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.mAlertDialogUtil.closeDialog();
  }
}
