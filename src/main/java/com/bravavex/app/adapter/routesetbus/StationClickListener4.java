/*
 * Forwards a tap to the adapter's helper, passing the station at the position captured when this
 * listener was created.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;


class StationClickListener4 implements View.OnClickListener {
	final RouteSetStationAdapter2 adapter;
	final int position;

	StationClickListener4(RouteSetStationAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		this.adapter.helper.stationHListOnClick(this.adapter.getStation(this.position));
	}
}
