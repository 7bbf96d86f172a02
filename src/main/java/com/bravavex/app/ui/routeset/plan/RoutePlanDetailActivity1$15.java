/*
 * Click listener that opens the boarding-place page through the activity's openUserUpPage. It
 * passes the line, vehicle and boarding text view fixed at construction and does not look at the
 * clicked view.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

class RoutePlanDetailActivity1$15 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final VehicleInfo veh;
	final TextView upTxt;

	RoutePlanDetailActivity1$15(RoutePlanDetailActivity1 activity, RouteTransitLine line,
			VehicleInfo veh, TextView upTxt) {
		this.activity = activity;
		this.line = line;
		this.veh = veh;
		this.upTxt = upTxt;
	}

	public void onClick(View v) {
		// 跳转上车地点页面
		activity.openUserUpPage(line, veh, upTxt);
	}
}
