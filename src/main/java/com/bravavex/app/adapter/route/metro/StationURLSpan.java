/*
 * Makes the station name in a seat report clickable: the span keeps the route and station
 * sequence, and a click opens that route's station list through the adapter's activity instead of
 * a URL.
 */
package com.bravavex.app.adapter.route.metro;

import android.text.style.URLSpan;
import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

class StationURLSpan extends URLSpan {
	private RouteDetail detail;
	private int stationSeq;

	final RouteSetMetroAdapter adapter;

	public StationURLSpan(RouteSetMetroAdapter adapter, RouteDetail detail, int stationSeq) {
		super(detail.getCode() + "");
		this.adapter = adapter;
		this.detail = detail;
		this.stationSeq = stationSeq;
	}

	@Override
	public void onClick(View widget) {
		// Passes one less than the stored sequence, e.g. sequence 5 is passed as 4.
		adapter.activity.openStationListPage(this.detail, this.stationSeq - 1);
	}
}
