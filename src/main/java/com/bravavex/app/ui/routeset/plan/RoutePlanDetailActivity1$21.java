/*
 * Click listener that passes the line and vehicle fixed at construction to the activity's
 * openStationiListPage on every click, ignoring the clicked view.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

/**
 * 加载站点列表
 */
class RoutePlanDetailActivity1$21 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final VehicleInfo vehicle;

	RoutePlanDetailActivity1$21(RoutePlanDetailActivity1 activity, RouteTransitLine line, VehicleInfo vehicle) {
		this.activity = activity;
		this.line = line;
		this.vehicle = vehicle;
	}

	public void onClick(View v) {
		// 跳转站点列表页面
		activity.openStationiListPage(line, vehicle);
	}
}
