package com.bravavex.app.adapter.route.metro;

import android.view.View;

/**
 * A tap on the tag bar shows or hides the row's stat block; the arrow is selected while it shows.
 */
class TagClickListener implements View.OnClickListener {

	final RouteSetMetroAdapter adapter;

	final ViewHolder holder;

	TagClickListener(RouteSetMetroAdapter adapter, ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		boolean show = holder.statLayout.getVisibility() != View.VISIBLE;
		holder.statLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		holder.arrowImage.setSelected(show);
	}
}
