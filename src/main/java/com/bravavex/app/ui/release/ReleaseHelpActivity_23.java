package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity_23
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity_23(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Closes the bind-phone prompt and does nothing else.
   */
  public void onClick(View view)
  {
    this.activity.mToBindPhoneDialog.dismiss();
  }
}
