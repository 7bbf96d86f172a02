package com.bravavex.app.adapter.route.metro;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

/**
 * A row tap opens the route captured at bind time, the same way as the up-car bar of the screen.
 */
class DetailClickListener implements View.OnClickListener {

	final RouteSetMetroAdapter adapter;

	final RouteDetail detail;

	DetailClickListener(RouteSetMetroAdapter adapter, RouteDetail detail) {
		this.adapter = adapter;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.searchUpRoute(detail);
	}
}
