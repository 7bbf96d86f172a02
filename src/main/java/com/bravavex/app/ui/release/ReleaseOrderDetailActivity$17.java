package com.bravavex.app.ui.release;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

class ReleaseOrderDetailActivity$17
  implements ViewPager.OnPageChangeListener
{
  /**
   * Last computed indicator offset in px, overwritten on every scroll callback.
   */
  private int width = 0;
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$17(ReleaseOrderDetailActivity paramReleaseOrderDetailActivity)
  {
    this.activity = paramReleaseOrderDetailActivity;
  }

  public void onPageScrollStateChanged(int paramInt)
  {
  }

  // Moves the tab indicator line along with the page scroll (three tabs).
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    // One tab is a third of the screen width, e.g. 1080 px gives 360; position 1 at offset 0.5
    // gives leftMargin 540.
    int i = this.activity.getWindowManager().getDefaultDisplay().getWidth() / 3;
    this.width = ((int)(i * (paramInt1 + paramFloat)));
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.activity.tagBGLine.getLayoutParams();
    localLayoutParams.leftMargin = this.width;
    localLayoutParams.width = i;
    // Weight 0 makes the explicit width apply.
    localLayoutParams.weight = 0.0F;
    this.activity.tagBGLine.setLayoutParams(localLayoutParams);
  }

  public void onPageSelected(int paramInt)
  {
    this.activity.setTagTextColor(paramInt);
  }
}
