/*
 * Click handler that starts phone binding through startBindPhone and then closes the bind-phone
 * dialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$22
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$22(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.startBindPhone();
    this.activity.mToBindPhoneDialog.dismiss();
  }
}
