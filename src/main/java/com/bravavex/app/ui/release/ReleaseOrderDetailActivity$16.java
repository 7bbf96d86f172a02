package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$16
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$16(ReleaseOrderDetailActivity paramReleaseOrderDetailActivity)
  {
    this.activity = paramReleaseOrderDetailActivity;
  }

  public void onClick(View paramView)
  {
    // A null dialog makes the click a no-op instead of calling dismiss.
    if (this.activity.dialog != null)
      this.activity.dialog.dismiss();
  }
}
