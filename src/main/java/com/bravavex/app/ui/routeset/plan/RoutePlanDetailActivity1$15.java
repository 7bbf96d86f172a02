package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;

/**
 * Click listener bound to one line, vehicle and up text view. All three are passed unchanged to
 * openUserUpPage on each click.
 */
class RoutePlanDetailActivity1$15 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final VehicleInfo val$veh;
	final TextView val$upTxt;

	RoutePlanDetailActivity1$15(RoutePlanDetailActivity1 this$0, RouteTransitLine line,
			VehicleInfo veh, TextView upTxt) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$veh = veh;
		this.val$upTxt = upTxt;
	}

	public void onClick(View v) {
		// 跳转上车地点页面
		this$0.openUserUpPage(val$line, val$veh, val$upTxt);
	}
}
