/*
 * Click listener that refreshes real-time bus info for one bus line and limits how often each
 * route can be refreshed. It stops early unless the line is a bus line with a route and no
 * alternative vehicles. Otherwise it reads the last refresh time stored for the route's name in
 * the activity's refreshTimeMap. It then either records the current time and calls
 * setRealTimeBusInfo, or shows the too-fast toast.
 */
package com.bravavex.app.ui.routeset.plan;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.route.option.LineType;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtil;

class RoutePlanDetailActivity1$12 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final TextView rtContentTxt;
	final RelativeLayout rtContentLayout;
	final RelativeLayout refreshLayout;
	final RelativeLayout refreshLoadingLayout;
	final AnimationDrawable refreshAnimation;
	final TextView upTxt;
	final TextView alertTxt;
	final TextView alertExistTxt;

	RoutePlanDetailActivity1$12(RoutePlanDetailActivity1 activity, RouteTransitLine line, TextView rtContentTxt,
			RelativeLayout rtContentLayout, RelativeLayout refreshLayout, RelativeLayout refreshLoadingLayout,
			AnimationDrawable refreshAnimation, TextView upTxt, TextView alertTxt, TextView alertExistTxt) {
		this.activity = activity;
		this.line = line;
		this.rtContentTxt = rtContentTxt;
		this.rtContentLayout = rtContentLayout;
		this.refreshLayout = refreshLayout;
		this.refreshLoadingLayout = refreshLoadingLayout;
		this.refreshAnimation = refreshAnimation;
		this.upTxt = upTxt;
		this.alertTxt = alertTxt;
		this.alertExistTxt = alertExistTxt;
	}

	public void onClick(View v) {
		// getVehicle() must return a vehicle here, since getRoute() is called on it before any
		// check runs.
		RouteDetail route = line.getVehicle().getRoute();
		// A line that lists other vehicles is handled like a non-bus type or a missing route: in
		// each of these cases the real-time panel is hidden and nothing is requested.
		if (!LineType.BUSLINE.equals(line.getLineType()) || route == null
				|| !CollectionUtil.isEmpty(line.getOtherVehicleList())) {
			rtContentLayout.setVisibility(View.GONE);
			return;
		}
		//判断按动时间是否过快
		Long lastRefreshTime = activity.refreshTimeMap.get(route.getName());
		// The map is keyed by route name and shared with the subway listener. A rejected tap does
		// not update the stored time, so the waiting window always runs from the last accepted
		// refresh, and a first tap (no entry) always goes through.
		if (lastRefreshTime == null || System.currentTimeMillis() - lastRefreshTime >= RoutePlanDetailActivity1.MIN_REFRESH_TIME_BUS) {
			activity.refreshTimeMap.put(route.getName(), System.currentTimeMillis());
			activity.setRealTimeBusInfo(1, route, rtContentTxt, rtContentLayout, refreshLayout, refreshLoadingLayout, refreshAnimation, upTxt, alertTxt, alertExistTxt);
		} else {
			activity.showTopToast(activity.getString(R.string.rtbus_refresh_time_error_msg));
		}
	}
}
