/*
 * Click listener that asks the activity's addTransNotifyStation to add a get-off arrival alert for
 * the captured line and vehicle, passing along both alert text views. The clicked view itself is
 * not used.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

class RoutePlanDetailActivity1$13 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final TextView alertTxt;
	final TextView alertExistTxt;
	final RouteTransitLine line;
	final VehicleInfo veh;

	RoutePlanDetailActivity1$13(RoutePlanDetailActivity1 activity, TextView alertTxt, TextView alertExistTxt, RouteTransitLine line, VehicleInfo veh) {
		this.activity = activity;
		this.alertTxt = alertTxt;
		this.alertExistTxt = alertExistTxt;
		this.line = line;
		this.veh = veh;
	}

	public void onClick(View arg0) {
		// 添加下车到站提醒
		activity.addTransNotifyStation(alertTxt, alertExistTxt, line, veh);
	}
}
