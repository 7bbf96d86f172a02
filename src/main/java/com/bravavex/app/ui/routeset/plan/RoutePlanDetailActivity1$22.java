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
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final VehicleInfo val$vehicle;
	final TextView val$upTxt;

	RoutePlanDetailActivity1$22(RoutePlanDetailActivity1 this$0, RouteTransitLine line, VehicleInfo vehicle,
			TextView upTxt) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$vehicle = vehicle;
		this.val$upTxt = upTxt;
	}

	/**
	 * Same call as RoutePlanDetailActivity1$15. The line, vehicle and up text view are captured
	 * when built and passed unchanged.
	 */
	public void onClick(View v) {
		// 跳转上车地点页面
		this$0.openUserUpPage(val$line, val$vehicle, val$upTxt);
	}
}
