package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity_20
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity_20(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Closes this dialog first, then opens the set-password dialog.
    this.activity.mSetPwdDialog.dismiss();
    this.activity.showSetPassWordDialog();
  }
}
