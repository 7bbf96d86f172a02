/*
 * Click listener that calls the activity's openUserUpPage with the line, vehicle and boarding text
 * view captured when it was created. It does this on each click, regardless of which view was
 * tapped.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

/**
 * 跳转上车打卡页面
 */
class RoutePlanDetailActivity1$22 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final VehicleInfo vehicle;
	final TextView upTxt;

	RoutePlanDetailActivity1$22(RoutePlanDetailActivity1 activity, RouteTransitLine line, VehicleInfo vehicle,
			TextView upTxt) {
		this.activity = activity;
		this.line = line;
		this.vehicle = vehicle;
		this.upTxt = upTxt;
	}

	public void onClick(View v) {
		// 跳转上车地点页面
		activity.openUserUpPage(line, vehicle, upTxt);
	}
}
