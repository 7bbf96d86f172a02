package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

/**
 * Same as RoutePlanDetailActivity1$14. It cancels the alert through cancelNoticeStation using the
 * two captured alert text views, the line and the vehicle.
 */
class RoutePlanDetailActivity1$20 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final TextView val$alertTxt;
	final TextView val$alertExistTxt;
	final RouteTransitLine val$line;
	final VehicleInfo val$veh;

	RoutePlanDetailActivity1$20(RoutePlanDetailActivity1 this$0, TextView alertTxt, TextView alertExistTxt,
			RouteTransitLine line, VehicleInfo veh) {
		this.this$0 = this$0;
		this.val$alertTxt = alertTxt;
		this.val$alertExistTxt = alertExistTxt;
		this.val$line = line;
		this.val$veh = veh;
	}

	public void onClick(View arg0) {
		// 取消下车到站提醒
		this$0.cancelNoticeStation(val$alertTxt, val$alertExistTxt, val$line, val$veh);
	}
}
