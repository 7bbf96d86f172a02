/*
 * Opens the bus detail screen for one route when its row is tapped. The intent carries the route
 * and a fromType of 13, and the new screen slides in from the left.
 */
package com.bravavex.app.adapter.routeline;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

class RouteDetailClickListener implements View.OnClickListener {
	final RouteLineListAdapter adapter;
	final RouteDetail routeDetail;
	RouteDetailClickListener(final RouteLineListAdapter adapter,final RouteDetail routeDetail) {
		this.adapter = adapter;
		this.routeDetail = routeDetail;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, RouteSetBusDetailActivity1.class);

		intent.putExtra("fromType", 13);
		intent.putExtra("routeDetail", routeDetail);

		adapter.activity.startActivity(intent);
		// The transition is set right after startActivity so that it applies to this launch.
		adapter.activity.overridePendingTransition(R.anim.push_left_in,R.anim.keep);
	}
	
}
