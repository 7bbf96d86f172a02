package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity_34
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity_34(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Closes the dialog before moving on to payment.
    this.activity.dialog.dismiss();
    this.activity.toPay();
  }
}
