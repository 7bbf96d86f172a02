/*
 * Click handler that only closes the activity's InputPasswordDialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$25
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$25(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.InputPasswordDialog.dismiss();
  }
}
