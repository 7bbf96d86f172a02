/*
 * Click handler that opens the tag layout, but only while the activity's isShowTag flag is set.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$2
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$2(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.isShowTag)
      this.activity.openTagLayout();
  }
}
