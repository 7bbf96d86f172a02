/*
 * Text watcher that shows or hides the activity's mBtnSend after each edit. It reads the whole
 * text from mEditTextContent instead of using the Editable passed in.
 */
package com.bravavex.app.ui.release;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ReleaseOrderDetailActivity$33
  implements TextWatcher
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$33(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  // Shows the send button only while the input has non-blank text.
  public void afterTextChanged(Editable s)
  {
    String content = this.activity.mEditTextContent.getText().toString();
    // Whitespace-only input counts as empty. For example, "  " trims to length 0 and hides the
    // button, while " a " shows it.
    if ((content != null) && (content.trim().length() > 0))
    {
      this.activity.mBtnSend.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.mBtnSend.setVisibility(View.GONE);
  }

  /**
   * This callback and onTextChanged are empty because only afterTextChanged drives the button.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
