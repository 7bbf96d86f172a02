/*
 * Click handler that closes the photo preview dialog and leaves the chosen photo as it is.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$12
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$12(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.photoPreviewDialog.dismiss();
  }
}
