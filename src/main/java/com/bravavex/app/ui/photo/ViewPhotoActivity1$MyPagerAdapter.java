/*
 * Feeds a ViewPager with pages from the owning activity's viewList, adding and removing those same
 * View objects as pages are created and destroyed, so each page's key object is its View.
 */
package com.bravavex.app.ui.photo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ViewPhotoActivity1$MyPagerAdapter extends PagerAdapter
{
  final ViewPhotoActivity1 activity;

  ViewPhotoActivity1$MyPagerAdapter(ViewPhotoActivity1 activity)
  {
    this.activity = activity;
  }

  public void destroyItem(View container, int position, Object object)
  {
    ((ViewPager)container).removeView(this.activity.viewList.get(position));
  }

  public int getCount()
  {
    return this.activity.viewList.size();
  }

  public Object instantiateItem(View container, int position)
  {
    ((ViewPager)container).addView(this.activity.viewList.get(position));
    return this.activity.viewList.get(position);
  }

  public boolean isViewFromObject(View view, Object object)
  {
    // This identity check works because instantiateItem returns the added View itself as the page
    // key.
    return view == object;
  }
}
