/*
 * Text watcher on the password field that reports the current input length to setInputNum after
 * each edit.
 */
package com.bravavex.app.ui.release;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravavex.app.util.StringUtils;

class ReleaseHelpActivity$24
  implements TextWatcher
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$24(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable editable)
  {
    // Blank input, including input made only of spaces, reports 0; otherwise the untrimmed length
    // is passed, so "a b" gives 3.
    if (!StringUtils.isBlank(this.activity.etPassword.getText().toString()))
      this.activity.setInputNum(this.activity.etPassword.getText().toString().length());
    else
      this.activity.setInputNum(0);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
