/*
 * Pages the views in the activity's viewContainter list inside a ViewPager. Each page's key object
 * is the view itself: it is added in instantiateItem and removed by index in destroyItem. The
 * count is read from the list size on every call.
 */
package com.bravavex.app.ui.release;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ReleaseOrderDetailActivity$MyPagerAdapter extends PagerAdapter {

	@Override
	public int getCount() {
		return activity.viewContainter.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// This works because instantiateItem returns the same view it adds.
		return v == o;
	}

	@Override
	public void destroyItem(View v, int i, Object o) {
		((ViewPager) v).removeView(activity.viewContainter.get(i));
	}

	@Override
	public Object instantiateItem(View v, int i) {
		((ViewPager) v).addView(activity.viewContainter.get(i));
		return activity.viewContainter.get(i);
	}
	
	ReleaseOrderDetailActivity$MyPagerAdapter(ReleaseOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}
	final ReleaseOrderDetailActivity activity;
}
