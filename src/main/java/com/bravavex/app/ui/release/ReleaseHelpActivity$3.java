/*
 * Focus listener that opens the tag layout when its view gains focus while isShowTag is set;
 * losing focus does nothing.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$3
  implements View.OnFocusChangeListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$3(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if ((hasFocus) && (this.activity.isShowTag))
      this.activity.openTagLayout();
  }
}
