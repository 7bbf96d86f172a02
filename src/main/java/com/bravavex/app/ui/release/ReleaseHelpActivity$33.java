/*
 * Click handler that closes the activity's dialog and then moves on to toInviteFriend.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$33
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$33(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.dialog.dismiss();
    this.activity.toInviteFriend();
  }
}
