/*
 * Click listener that calls the activity's cancelNoticeStation with both alert text views, the
 * line and the vehicle captured at construction. The arguments are in the same order the add-alert
 * listeners use for addTransNotifyStation, and the clicked view is ignored.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

class RoutePlanDetailActivity1$14 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final TextView alertTxt;
	final TextView alertExistTxt;
	final RouteTransitLine line;
	final VehicleInfo veh;

	RoutePlanDetailActivity1$14(RoutePlanDetailActivity1 activity, TextView alertTxt, TextView alertExistTxt, RouteTransitLine line, VehicleInfo veh) {
		this.activity = activity;
		this.alertTxt = alertTxt;
		this.alertExistTxt = alertExistTxt;
		this.line = line;
		this.veh = veh;
	}

	public void onClick(View arg0) {
		// 取消下车到站提醒
		activity.cancelNoticeStation(alertTxt, alertExistTxt, line, veh);
	}
}
