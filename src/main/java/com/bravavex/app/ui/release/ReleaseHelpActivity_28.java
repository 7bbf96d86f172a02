package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity_28
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity_28(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Closes the popup window; no other state changes.
    this.activity.quePopupWindow.dismiss();
  }
}
