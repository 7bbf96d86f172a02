/*
 * Animation listener that hides the tag layout and the extra content layout only once the
 * animation ends, so both stay visible while it runs.
 */
package com.bravavex.app.ui.release;

import android.view.animation.Animation;
import android.view.View;

class ReleaseHelpActivity$10
  implements Animation.AnimationListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$10(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation)
  {
    this.activity.tagLayout.setVisibility(View.GONE);
    this.activity.moreContentLayout.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
