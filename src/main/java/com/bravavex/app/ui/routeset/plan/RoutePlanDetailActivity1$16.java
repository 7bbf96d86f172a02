/*
 * Click listener that passes the transit line, moving-vehicle layout and detail text captured when
 * it was built to the activity's vehicleDetailOnClick. Each click is forwarded unchanged,
 * whichever view was tapped.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

class RoutePlanDetailActivity1$16 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final LinearLayout moveVehicleLayout;
	final TextView detailTxt;

	RoutePlanDetailActivity1$16(RoutePlanDetailActivity1 activity, RouteTransitLine line, LinearLayout moveVehicleLayout, TextView detailTxt) {
		this.activity = activity;
		this.line = line;
		this.moveVehicleLayout = moveVehicleLayout;
		this.detailTxt = detailTxt;
	}

	public void onClick(View v) {
		activity.vehicleDetailOnClick(line, moveVehicleLayout, detailTxt);
	}
}
