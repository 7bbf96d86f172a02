/*
 * Keeps a row of page-indicator dots in step with a ViewPager: on each page selection, the dot at
 * that index gets the checked drawable and every other dot gets the normal one.
 */
package com.bravavex.app.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bravavex.app.R;
import com.bravavex.app.util.CollectionUtils;

import java.util.List;

/**
 * @Title: DotPageChangeListener.java
 * @Package com.bravavex.app.listener
 * @Description: 点页面监听器
 */
public class DotPageChangeListener implements ViewPager.OnPageChangeListener {
	private List<ImageView> imageViews;

	public DotPageChangeListener (List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	/**
	 * Scroll state and offsets are ignored, so dots change only once a page is settled as
	 * selected.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		// A null or empty dot list makes selection a no-op.
		if (CollectionUtils.isEmpty(imageViews)) {
			return;
		}

		// If the page index has no matching dot, every dot ends up normal; for example, page 3
		// with three dots checks none.
		for (int i = 0; i < imageViews.size(); i++) {
			if (arg0 == i) {
				imageViews.get(i).setBackgroundResource(R.drawable.guide_dot_checked);
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.guide_dot_normal);
			}
		}
	}

}
