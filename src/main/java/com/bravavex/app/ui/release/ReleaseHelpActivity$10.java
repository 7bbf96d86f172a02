package com.bravavex.app.ui.release;

import android.view.animation.Animation;

class ReleaseHelpActivity$10
  implements Animation.AnimationListener
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$10(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Hides both panels only once the closing animation ends, so they stay visible while it plays.
   */
  public void onAnimationEnd(Animation animation)
  {
    this.activity.tagLayout.setVisibility(8);
    this.activity.moreContentLayout.setVisibility(8);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
