package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

/**
 * 显示经过的站点
 */
class RoutePlanDetailActivity1$11 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;
	final RouteTransitLine val$line;
	final ListView val$passStationListView;
	final ImageView val$passStationNumLayoutImg;

	/**
	 * The line, station list view and image are captured here and reused on every click, so each
	 * row needs its own listener.
	 */
	RoutePlanDetailActivity1$11(RoutePlanDetailActivity1 this$0, RouteTransitLine line, ListView passStationListView,
			ImageView passStationNumLayoutImg) {
		this.this$0 = this$0;
		this.val$line = line;
		this.val$passStationListView = passStationListView;
		this.val$passStationNumLayoutImg = passStationNumLayoutImg;
	}

	public void onClick(View v) {
		// 显示经过站
		this$0.showPassStation(val$line, val$passStationListView, val$passStationNumLayoutImg);
	}
}
