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
 * Refresh handler for real-time bus info on one transit line. It is throttled per route name by
 * MIN_REFRESH_TIME_BUS.
 */
class RoutePlanDetailActivity1$12 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final TextView val$rtContentTxt;
	final RelativeLayout val$rtContentLayout;
	final RelativeLayout val$refreshLayout;
	final RelativeLayout val$refreshLoadingLayout;
	final AnimationDrawable val$refreshAnimation;
	final TextView val$upTxt;
	final TextView val$alertTxt;
	final TextView val$alertExistTxt;

	RoutePlanDetailActivity1$12(RoutePlanDetailActivity1 this$0, RouteTransitLine line, TextView rtContentTxt,
			RelativeLayout rtContentLayout, RelativeLayout refreshLayout, RelativeLayout refreshLoadingLayout,
			AnimationDrawable refreshAnimation, TextView upTxt, TextView alertTxt, TextView alertExistTxt) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$rtContentTxt = rtContentTxt;
		this.val$rtContentLayout = rtContentLayout;
		this.val$refreshLayout = refreshLayout;
		this.val$refreshLoadingLayout = refreshLoadingLayout;
		this.val$refreshAnimation = refreshAnimation;
		this.val$upTxt = upTxt;
		this.val$alertTxt = alertTxt;
		this.val$alertExistTxt = alertExistTxt;
	}

	public void onClick(View v) {
		RouteDetail route = val$line.getVehicle().getRoute();
		// Only a bus line that has a route and no other vehicles gets real-time info. In every
		// other case the content block is hidden and nothing is requested.
		if (!LineType.BUSLINE.equals(val$line.getLineType()) || route == null
				|| !CollectionUtil.isEmpty(val$line.getOtherVehicleList())) {
			val$rtContentLayout.setVisibility(View.GONE);
			return;
		}
		//判断按动时间是否过快
		Long lastRefreshTime = this$0.refreshTimeMap.get(route.getName());
		// The throttle is keyed by route name, so lines sharing a name share one timer. A tap
		// sooner than MIN_REFRESH_TIME_BUS milliseconds after the last accepted one only shows a
		// toast.
		if (lastRefreshTime == null || System.currentTimeMillis() - lastRefreshTime >= RoutePlanDetailActivity1.MIN_REFRESH_TIME_BUS) {
			// The time is stored before the request starts, so a slow or failing request still
			// blocks retries until the interval passes.
			this$0.refreshTimeMap.put(route.getName(), System.currentTimeMillis());
			this$0.setRealTimeBusInfo(1, route, val$rtContentTxt, val$rtContentLayout, val$refreshLayout, val$refreshLoadingLayout, val$refreshAnimation, val$upTxt, val$alertTxt, val$alertExistTxt);
		} else {
			this$0.showTopToast(this$0.getString(R.string.rtbus_refresh_time_error_msg));
		}
	}
}
