/*
 * Focus listener that, when the field gains focus, places the cursor in mMoney just before the
 * last character; for "12" it goes to index 1.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$7
  implements View.OnFocusChangeListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$7(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    // Math.max keeps the index at 0 for an empty field instead of -1.
    if (hasFocus)
      this.activity.mMoney.setSelection(Math.max(0, -1 + this.activity.mMoney.getText().toString().length()));
  }
}
