/*
 * Click handler that closes the confirm dialog; the null check avoids a NullPointerException when
 * no dialog has been created yet.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$17
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$17(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.confirmDialog != null)
      this.activity.confirmDialog.dismiss();
  }
}
