/*
 * Confirm handler for the name dialog: the trimmed name is applied only if checkName accepts it,
 * otherwise the dialog stays open.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$35
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$35(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    String name = this.activity.etName.getText().toString().trim();
    if (this.activity.checkName(name))
    {
      // On success the keyboard is hidden, and valName is stored and shown in mSelectTagTxt before
      // upDialog closes.
      this.activity.hideSoftInputFromWindow(this.activity.etName);
      this.activity.valName = name;
      this.activity.mSelectTagTxt.setText(this.activity.valName);
      this.activity.upDialog.dismiss();
    }
  }
}
