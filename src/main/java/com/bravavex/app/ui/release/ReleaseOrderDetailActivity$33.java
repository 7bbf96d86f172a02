package com.bravavex.app.ui.release;

import android.text.Editable;
import android.text.TextWatcher;

class ReleaseOrderDetailActivity$33
  implements TextWatcher
{
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$33(ReleaseOrderDetailActivity paramReleaseOrderDetailActivity)
  {
    this.activity = paramReleaseOrderDetailActivity;
  }

  // Shows the send button only while the input has non-blank text.
  public void afterTextChanged(Editable paramEditable)
  {
    String str = this.activity.mEditTextContent.getText().toString();
    // Whitespace-only text counts as empty, so spaces alone keep the button hidden (0 is
    // View.VISIBLE, 8 is View.GONE).
    if ((str != null) && (str.trim().length() > 0))
    {
      this.activity.mBtnSend.setVisibility(0);
      return;
    }
    this.activity.mBtnSend.setVisibility(8);
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
