package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

/**
 * Click listener for one transit line. The line, its layout and its detail text view are fixed
 * when the listener is built. Each click passes all three to vehicleDetailOnClick.
 */
class RoutePlanDetailActivity1$10 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final LinearLayout val$moveVehicleLayout;
	final TextView val$detailTxt;

	RoutePlanDetailActivity1$10(RoutePlanDetailActivity1 this$0, RouteTransitLine line, LinearLayout moveVehicleLayout, TextView detailTxt) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$moveVehicleLayout = moveVehicleLayout;
		this.val$detailTxt = detailTxt;
	}

	public void onClick(View v) {
		this$0.vehicleDetailOnClick(val$line, val$moveVehicleLayout, val$detailTxt);
	}
}
