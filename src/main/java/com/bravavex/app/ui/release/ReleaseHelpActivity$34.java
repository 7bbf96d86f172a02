/*
 * Click handler that closes the activity's dialog and then moves on to toPay.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$34
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$34(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.dialog.dismiss();
    this.activity.toPay();
  }
}
