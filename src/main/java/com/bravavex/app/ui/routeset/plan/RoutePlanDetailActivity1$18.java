/*
 * Click listener that refreshes real-time subway info for one subway line and limits how often
 * each route can be refreshed. It acts only when the line type is subway, a route exists and no
 * other vehicles are listed. Otherwise it returns without changing any view. On an accepted tap it
 * records the time in refreshTimeMap and calls setRealTimeMetroInfo.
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

/**
 * 加载地铁实时到站信息
 */
class RoutePlanDetailActivity1$18 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final TextView rtContentTxt;
	final RelativeLayout rtContentLayout;
	final RelativeLayout refreshLayout;
	final RelativeLayout refreshLoadingLayout;
	final AnimationDrawable refreshAnimation;
	final TextView upTxt;
	final TextView alertTxt;

	RoutePlanDetailActivity1$18(RoutePlanDetailActivity1 activity, RouteTransitLine line, TextView rtContentTxt,
			RelativeLayout rtContentLayout, RelativeLayout refreshLayout, RelativeLayout refreshLoadingLayout,
			AnimationDrawable refreshAnimation, TextView upTxt, TextView alertTxt) {
		this.activity = activity;
		this.line = line;
		this.rtContentTxt = rtContentTxt;
		this.rtContentLayout = rtContentLayout;
		this.refreshLayout = refreshLayout;
		this.refreshLoadingLayout = refreshLoadingLayout;
		this.refreshAnimation = refreshAnimation;
		this.upTxt = upTxt;
		this.alertTxt = alertTxt;
	}

	public void onClick(View v) {
		// The vehicle returned by getVehicle() is dereferenced before the type check, so it must
		// be present even for lines that will be skipped.
		RouteDetail route = line.getVehicle().getRoute();
		if (!LineType.SUBWAY.equals(line.getLineType()) || route == null
				|| !CollectionUtil.isEmpty(line.getOtherVehicleList())) {
			return;
		}
		//判断按动时间是否过快
		Long lastRefreshTime = activity.refreshTimeMap.get(route.getName());
		// A tap sooner than MIN_REFRESH_TIME_METRO milliseconds after the last accepted refresh
		// for the same route name only shows the toast. Because refreshTimeMap is shared with the
		// bus listener under the same key, a recent bus refresh of a same-named route also counts.
		if (lastRefreshTime == null || System.currentTimeMillis() - lastRefreshTime >= RoutePlanDetailActivity1.MIN_REFRESH_TIME_METRO) {
			activity.refreshTimeMap.put(route.getName(), System.currentTimeMillis());
			activity.setRealTimeMetroInfo(1, route, rtContentTxt, rtContentLayout, refreshLayout, refreshLoadingLayout, refreshAnimation, upTxt, alertTxt);
		} else {
			// The toast reuses the bus refresh-interval message string.
			activity.showTopToast(activity.getString(R.string.rtbus_refresh_time_error_msg));
		}
	}
}
