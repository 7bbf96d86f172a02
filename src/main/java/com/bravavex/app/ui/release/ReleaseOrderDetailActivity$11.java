/*
 * Click listener that closes mAlertDialog when one is set and then calls the activity's
 * startAppSettings.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$11
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$11(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if (this.activity.mAlertDialog != null)
      this.activity.mAlertDialog.closeDialog();
    // This runs whether or not a dialog was open.
    this.activity.startAppSettings();
  }
}
