/*
 * Click listener that dismisses the activity's dialog field if one exists. A null dialog makes the
 * click do nothing.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$16
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$16(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if (this.activity.dialog != null)
      this.activity.dialog.dismiss();
  }
}
