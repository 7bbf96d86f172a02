package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

/**
 * Same as RoutePlanDetailActivity1$11. The line, station list view and image are captured once and
 * passed to showPassStation on every click.
 */
class RoutePlanDetailActivity1$17 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final ListView val$passStationListView;
	final ImageView val$passStationNumLayoutImg;

	RoutePlanDetailActivity1$17(RoutePlanDetailActivity1 this$0, RouteTransitLine line,
			ListView passStationListView, ImageView passStationNumLayoutImg) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$passStationListView = passStationListView;
		this.val$passStationNumLayoutImg = passStationNumLayoutImg;
	}

	public void onClick(View v) {
		// 显示经过的站点
		this$0.showPassStation(val$line, val$passStationListView, val$passStationNumLayoutImg);
	}
}
