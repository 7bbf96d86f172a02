/*
 * Cancel handler for the name dialog that hides the soft keyboard for etName and closes upDialog,
 * leaving valName unchanged.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$36
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$36(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.hideSoftInputFromWindow(this.activity.etName);
    this.activity.upDialog.dismiss();
  }
}
