/*
 * Click handler that only closes the bind-phone dialog, without starting phone binding.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$23
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$23(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.mToBindPhoneDialog.dismiss();
  }
}
