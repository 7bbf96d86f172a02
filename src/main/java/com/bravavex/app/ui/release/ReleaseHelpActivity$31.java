/*
 * Click handler that closes shuoMingPopupWindow, clears isShowGuide, and then has the activity
 * show the guide hint for UiEvent.RELEASE_HELP_TAG.
 */
package com.bravavex.app.ui.release;

import android.view.View;

import com.bravavex.app.result.UiEvent;

class ReleaseHelpActivity$31
  implements View.OnClickListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$31(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.shuoMingPopupWindow.dismiss();
    this.activity.isShowGuide = false;
    this.activity.showGuideHintLayout(UiEvent.RELEASE_HELP_TAG);
  }
}
