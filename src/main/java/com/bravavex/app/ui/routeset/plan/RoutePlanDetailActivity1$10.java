/*
 * Click listener that hands the transit line, moving-vehicle layout and detail text it was built
 * with to the activity's vehicleDetailOnClick; the clicked view is ignored.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

class RoutePlanDetailActivity1$10 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final LinearLayout moveVehicleLayout;
	final TextView detailTxt;

	/**
	 * Every reference is stored once in a final field, so showing details for another line needs a
	 * new listener instance.
	 */
	RoutePlanDetailActivity1$10(RoutePlanDetailActivity1 activity, RouteTransitLine line, LinearLayout moveVehicleLayout, TextView detailTxt) {
		this.activity = activity;
		this.line = line;
		this.moveVehicleLayout = moveVehicleLayout;
		this.detailTxt = detailTxt;
	}

	public void onClick(View v) {
		activity.vehicleDetailOnClick(line, moveVehicleLayout, detailTxt);
	}
}
