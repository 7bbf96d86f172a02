/*
 * Opens the station list page through the adapter's helper for the route this listener was created
 * with, passing -1 as the second argument.
 */
package com.bravavex.app.adapter.metrodetail;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

class StationClickListener implements View.OnClickListener {

	final RouteSetMetroAdapter adapter;

	final RouteDetail detail;

	StationClickListener(RouteSetMetroAdapter adapter, RouteDetail detail) {
		this.adapter = adapter;
		this.detail = detail;
	}

	@Override
	public void onClick(View view) {
		adapter.helper.openStationListPage(detail, -1);
	}

}
