package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

/**
 * Mirrors RoutePlanDetailActivity1$13 with the same four captured values, but calls
 * cancelNoticeStation instead of addTransNotifyStation.
 */
class RoutePlanDetailActivity1$14 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final TextView val$alertTxt;
	final TextView val$alertExistTxt;
	final RouteTransitLine val$line;
	final VehicleInfo val$veh;

	RoutePlanDetailActivity1$14(RoutePlanDetailActivity1 this$0, TextView alertTxt, TextView alertExistTxt, RouteTransitLine line, VehicleInfo veh) {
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
