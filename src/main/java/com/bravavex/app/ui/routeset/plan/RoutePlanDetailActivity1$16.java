package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

/**
 * Same behaviour as RoutePlanDetailActivity1$10. Each click hands the captured line, layout and
 * detail text view to vehicleDetailOnClick.
 */
class RoutePlanDetailActivity1$16 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final LinearLayout val$moveVehicleLayout;
	final TextView val$detailTxt;

	RoutePlanDetailActivity1$16(RoutePlanDetailActivity1 this$0, RouteTransitLine line, LinearLayout moveVehicleLayout, TextView detailTxt) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$moveVehicleLayout = moveVehicleLayout;
		this.val$detailTxt = detailTxt;
	}

	public void onClick(View v) {
		this$0.vehicleDetailOnClick(val$line, val$moveVehicleLayout, val$detailTxt);
	}
}
