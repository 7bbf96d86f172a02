/*
 * Page-change listener that slides tagBGLine along with the pager and, on selection, passes the
 * page index to setTagTextColor. The display width is split into three equal slots, one per page.
 */
package com.bravavex.app.ui.release;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

class ReleaseOrderDetailActivity$17
  implements ViewPager.OnPageChangeListener
{
  private int width = 0;
  final ReleaseOrderDetailActivity activity;

  ReleaseOrderDetailActivity$17(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onPageScrollStateChanged(int state)
  {
  }

  // Moves the tab indicator line along with the page scroll (three tabs).
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    int i = this.activity.getWindowManager().getDefaultDisplay().getWidth() / 3;
    // For example, on a 1080-pixel display each slot is 360. Halfway from page 0 to page 1
    // (position 0, offset 0.5), the left margin is 180.
    this.width = ((int)(i * (position + positionOffset)));
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.activity.tagBGLine.getLayoutParams();
    layoutParams.leftMargin = this.width;
    layoutParams.width = i;
    // A zero weight makes the fixed width set the line's size instead of the layout weight.
    layoutParams.weight = 0.0F;
    this.activity.tagBGLine.setLayoutParams(layoutParams);
  }

  public void onPageSelected(int position)
  {
    this.activity.setTagTextColor(position);
  }
}
