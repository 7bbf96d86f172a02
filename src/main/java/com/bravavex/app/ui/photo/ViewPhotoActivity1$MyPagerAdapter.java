package com.bravavex.app.ui.photo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ViewPhotoActivity1$MyPagerAdapter extends PagerAdapter
{
  final ViewPhotoActivity1 activity;

  ViewPhotoActivity1$MyPagerAdapter(ViewPhotoActivity1 paramViewPhotoActivity1)
  {
    this.activity = paramViewPhotoActivity1;
  }

  /**
   * Looks the view up by position again, so viewList must not change order while pages are
   * attached.
   */
  public void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewPager)paramView).removeView(this.activity.viewList.get(paramInt));
  }

  public int getCount()
  {
    return this.activity.viewList.size();
  }

  public Object instantiateItem(View paramView, int paramInt)
  {
    ((ViewPager)paramView).addView(this.activity.viewList.get(paramInt));
    // The page view doubles as its own key, so isViewFromObject can compare by identity.
    return this.activity.viewList.get(paramInt);
  }

  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
}
