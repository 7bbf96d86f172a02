/*
 * Caches one vehicle row's number, time, station and seat views, so getView skips repeated
 * lookups.
 */
package com.bravavex.app.adapter.routesearch;

import android.widget.TextView;

class VehicleDynamicViewHolder {
	final VehicleDynamicAdapter adapter;
	TextView indexView;
	TextView timeView;
	TextView stationView;
	TextView seatView;
	
	VehicleDynamicViewHolder(VehicleDynamicAdapter adapter){
		this.adapter = adapter;
	}
}
