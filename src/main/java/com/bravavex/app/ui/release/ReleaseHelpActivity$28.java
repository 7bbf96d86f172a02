/*
 * Click handler that closes the activity's quePopupWindow and does nothing else.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$28
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$28(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.quePopupWindow.dismiss();
  }
}
