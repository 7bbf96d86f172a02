/*
 * Opens the bus route detail screen from the adapter's activity, marking the launch with fromType
 * 13 and passing the RouteDetail that was captured when the row was bound.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

class RouteDetailClickListener3 implements View.OnClickListener {
	
	final RouteLineListAdapter3 adapter;
	final RouteDetail routeDetail;

	RouteDetailClickListener3(final RouteLineListAdapter3 adapter, final RouteDetail routeDetail) {
		super();
		this.adapter = adapter;
		this.routeDetail = routeDetail;
	}

	@Override
	public void onClick(View v){
		Intent intent = new Intent(adapter.activity, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 13);
		intent.putExtra("routeDetail", routeDetail);
		adapter.activity.startActivity(intent);
	}
	
}
