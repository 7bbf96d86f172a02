/*
 * Click listener that closes mToBindPhoneDialog without calling startBindPhone, unlike the
 * listener that does both.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$14
  implements View.OnClickListener
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$14(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.mToBindPhoneDialog.closeDialog();
  }
}
