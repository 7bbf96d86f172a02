/*
 * Click listener that only closes the activity's mAlertDialog. The null check makes a click
 * harmless when no dialog was created.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$12
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$12(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if (this.activity.mAlertDialog != null)
      this.activity.mAlertDialog.closeDialog();
  }
}
