/*
 * Click listener fixed to one row position. On click it fetches that position's station from the
 * detail adapter and passes it to the adapter's activity through stationHListOnClick.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

import com.bravavex.app.domain.route.BaseStation;

class StationClickListener implements View.OnClickListener{
	
	final int position;
	final RouteSetBusDetailStationAdapter outerAdapter;
	StationClickListener(RouteSetBusDetailStationAdapter outerAdapter,int position){
		this.outerAdapter=outerAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		BaseStation station = outerAdapter.getStation(position);
		outerAdapter.activity.stationHListOnClick(station);
	}
}
