/*
 * Click handler that closes the activity's shared dialog field and does nothing else.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$32
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$32(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.dialog.dismiss();
  }
}
