/*
 * Pages a ViewPager over the activity's bottomMoreViewList. Pages are added from that list as they
 * come into view and removed as they leave it. Each page's key object is the view itself, so
 * isViewFromObject only needs an identity check.
 */
package com.bravavex.app.ui.routeset.bus;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravavex.app.util.LogUtil;

class RouteSetBusDetailActivity1$MyPagerAdapter extends PagerAdapter {
    RouteSetBusDetailActivity1$MyPagerAdapter(RouteSetBusDetailActivity1 activity1){
    	activity=activity1;
    }
    final RouteSetBusDetailActivity1 activity;
	@Override  
	public void destroyItem(View container,int position,Object object){
          // A failed removal, such as a position no longer in the list, is logged and not thrown,
          // so paging carries on.
          try {
			((ViewPager) container).removeView(activity.bottomMoreViewList
					.get(position));
		} catch (Exception e) {
			LogUtil.logError("RouteSetBusDetailActivity1", "", e);
		}
	}  
	@Override  
	public int getCount(){
          return activity.bottomMoreViewList.size();
    } 
	@Override  
	public Object instantiateItem(View container,int position){
          ((ViewPager) container).addView(activity.bottomMoreViewList
  				.get(position));
          return activity.bottomMoreViewList.get(position);
     }
	@Override  
	public boolean isViewFromObject(View view,Object object){
          return view == object;
    }  
}
