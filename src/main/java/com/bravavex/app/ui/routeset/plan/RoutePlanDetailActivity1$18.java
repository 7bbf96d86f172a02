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
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final TextView val$rtContentTxt;
	final RelativeLayout val$rtContentLayout;
	final RelativeLayout val$refreshLayout;
	final RelativeLayout val$refreshLoadingLayout;
	final AnimationDrawable val$refreshAnimation;
	final TextView val$upTxt;
	final TextView val$alertTxt;

	RoutePlanDetailActivity1$18(RoutePlanDetailActivity1 this$0, RouteTransitLine line, TextView rtContentTxt,
			RelativeLayout rtContentLayout, RelativeLayout refreshLayout, RelativeLayout refreshLoadingLayout,
			AnimationDrawable refreshAnimation, TextView upTxt, TextView alertTxt) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$rtContentTxt = rtContentTxt;
		this.val$rtContentLayout = rtContentLayout;
		this.val$refreshLayout = refreshLayout;
		this.val$refreshLoadingLayout = refreshLoadingLayout;
		this.val$refreshAnimation = refreshAnimation;
		this.val$upTxt = upTxt;
		this.val$alertTxt = alertTxt;
	}

	public void onClick(View v) {
		RouteDetail route = val$line.getVehicle().getRoute();
		// Only a subway line that has a route and no other vehicles is refreshed. Unlike the bus
		// listener, the content layout is left untouched when skipped.
		if (!LineType.SUBWAY.equals(val$line.getLineType()) || route == null
				|| !CollectionUtil.isEmpty(val$line.getOtherVehicleList())) {
			return;
		}
		//判断按动时间是否过快
		Long lastRefreshTime = this$0.refreshTimeMap.get(route.getName());
		// refreshTimeMap is shared with the bus listener, so a bus route and a subway route with
		// the same name share one timer, here checked against MIN_REFRESH_TIME_METRO.
		if (lastRefreshTime == null || System.currentTimeMillis() - lastRefreshTime >= RoutePlanDetailActivity1.MIN_REFRESH_TIME_METRO) {
			// The time is recorded before the request, so repeat taps are blocked while it is
			// still running.
			this$0.refreshTimeMap.put(route.getName(), System.currentTimeMillis());
			this$0.setRealTimeMetroInfo(1, route, val$rtContentTxt, val$rtContentLayout, val$refreshLayout, val$refreshLoadingLayout, val$refreshAnimation, val$upTxt, val$alertTxt);
		} else {
			// Reuses the bus refresh-too-fast message.
			this$0.showTopToast(this$0.getString(R.string.rtbus_refresh_time_error_msg));
		}
	}
}
