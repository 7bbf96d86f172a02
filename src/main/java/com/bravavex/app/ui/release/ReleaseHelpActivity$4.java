/*
 * Click handler that clears the content field and then refreshes the word counter, which is
 * recomputed from the now empty text.
 */
package com.bravavex.app.ui.release;

import android.view.View;

import com.bravavex.app.util.CommonUtil;

class ReleaseHelpActivity$4
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$4(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.mContent.setText("");
    CommonUtil.setWordCountPlainText(this.activity.getApplicationContext(), this.activity.mContentLen, this.activity.maxLen, this.activity.mContent.getText().toString().trim());
  }
}
