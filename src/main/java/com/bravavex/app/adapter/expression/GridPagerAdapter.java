/*
 * Pages through a list of views, one view a page, copied at construction so that later changes to
 * the caller's list do not change the pager.
 */
package com.bravavex.app.adapter.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分页：每页是一个表情网格
 */
public class GridPagerAdapter extends PagerAdapter {

	private final List<View> grids = new ArrayList<View>();

	public GridPagerAdapter(Context context, List<? extends View> grids) {
		if (grids != null) {
			this.grids.addAll(grids);
		}
	}

	@Override
	public int getCount() {
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View grid = grids.get(position);
		// A view that already has a parent is not added again, since ViewGroup.addView throws for
		// a child that is still attached.
		if (grid.getParent() == null) {
			container.addView(grid);
		}
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
