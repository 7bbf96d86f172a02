/*
 * Clickable span over the station name in a seat or traffic report. A tap opens the station list
 * page for the route it was built with.
 */
package com.bravavex.app.adapter.route.bus;

import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusStationListPageActivity;

class StationURLSpan extends URLSpan{
    
	private int viewType;
	private RouteDetail routeDetail;
	private int stationSeq;
	
	final RouteSetBusNearbyVehiceAdapter1 adapter;
	
	public StationURLSpan(RouteSetBusNearbyVehiceAdapter1 adapter, int type, RouteDetail rd, int sSeq) {
		// The URL text is the route code, but onClick is overridden, so a tap runs the code below
		// instead of opening that URL.
		super(rd.getCode() + "");
		this.adapter = adapter;
		this.viewType = type;
		this.routeDetail = rd;
		this.stationSeq = sSeq;
	}


	@Override
    public void onClick(View view) {
		Intent intent = new Intent(this.adapter.activity, RouteSetBusStationListPageActivity.class);
		intent.putExtra("RouteDetail", routeDetail);
		adapter.activity.startActivity(intent);
    }
}
