/*
 * Click handler that closes the current set-password dialog first and then calls
 * showSetPassWordDialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$20
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$20(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.mSetPwdDialog.dismiss();
    this.activity.showSetPassWordDialog();
  }
}
