/*
 * Fills a grid with one ImageView per image resource id in the array; a null array gives an empty
 * grid.
 */
package com.bravavex.app.adapter.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 表情面板一页的表情图标（图片资源 id 数组）
 */
public class IconAdapter extends BaseAdapter {

	private final Context context;

	private final Integer[] ids;

	public IconAdapter(Context context, Integer[] ids) {
		this.context = context;
		this.ids = ids == null ? new Integer[0] : ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused only when it is an ImageView; anything else is replaced with a
		// new one.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			// The row height is 36 dp turned into pixels by the screen density, so a density of
			// 2.0 gives 72 px.
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		imageView.setImageResource(ids[position]);
		return imageView;
	}
}
