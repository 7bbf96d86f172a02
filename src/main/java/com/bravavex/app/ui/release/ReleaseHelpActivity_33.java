package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity_33
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity_33(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Closes the dialog before moving on to inviting friends.
    this.activity.dialog.dismiss();
    this.activity.toInviteFriend();
  }
}
