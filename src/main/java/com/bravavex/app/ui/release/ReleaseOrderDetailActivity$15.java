/*
 * Click listener that delegates entirely to the activity's shareGPS method, so any work and error
 * handling happen there.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$15
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$15(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.shareGPS();
  }
}
