/*
 * OK-button listener for the dirty-words dialog; dismisses the dialog held in the activity's
 * dirtyWordsDialog field, and does nothing when none is set.
 */
package com.bravavex.app.ui.feedback;

import android.view.View;

class MyFeedbackDetailActivity$16 implements View.OnClickListener
{
  final MyFeedbackDetailActivity activity;

  MyFeedbackDetailActivity$16(MyFeedbackDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.dirtyWordsDialog != null)
    	this.activity.dirtyWordsDialog.dismiss();
  }
}
