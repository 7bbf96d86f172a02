/*
 * Opens the adapter's activity on the station list page for the route detail this listener was
 * built with, passing -1 as the second argument.
 */
package com.bravavex.app.adapter.route.metro;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

class StationListClickListener implements View.OnClickListener {

	final RouteSetMetroAdapter adapter;

	final RouteDetail detail;

	StationListClickListener(RouteSetMetroAdapter adapter, RouteDetail detail) {
		this.adapter = adapter;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.openStationListPage(detail, -1);
	}
}
