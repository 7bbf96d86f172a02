/*
 * Focus listener that moves the cursor to the end of mBailMoney when the field gains focus; for
 * "100" it lands after the third character.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseHelpActivity$6
  implements View.OnFocusChangeListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$6(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
      this.activity.mBailMoney.setSelection(this.activity.mBailMoney.getText().toString().length());
  }
}
