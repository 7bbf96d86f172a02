/*
 * Watches the activity's content field and, after every edit, shows the clear button only when the
 * trimmed text is not blank, then refreshes the word counter against maxLen.
 */
package com.bravavex.app.ui.release;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.StringUtils;
import android.view.View;

class ReleaseHelpActivity$1
  implements TextWatcher
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$1(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable editable)
  {
    // Trimming first means input made only of spaces also hides the clear button.
    if (StringUtils.isBlank(this.activity.mContent.getText().toString().trim()))
      this.activity.mContentDelete.setVisibility(View.GONE);
    else
      this.activity.mContentDelete.setVisibility(View.VISIBLE);
    // The counter gets the trimmed text, so leading and trailing spaces are not counted.
    CommonUtil.setWordCountPlainText(this.activity.getApplicationContext(), this.activity.mContentLen, this.activity.maxLen, this.activity.mContent.getText().toString().trim());
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
