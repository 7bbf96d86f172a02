/*
 * Click listener that calls the activity's showPassStation with the transit line, passed-station
 * list view and indicator image captured at construction. It ignores which view was clicked, so it
 * can sit on any view that should toggle this line's station list.
 */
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
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final ListView passStationListView;
	final ImageView passStationNumLayoutImg;

	RoutePlanDetailActivity1$11(RoutePlanDetailActivity1 activity, RouteTransitLine line, ListView passStationListView,
			ImageView passStationNumLayoutImg) {
		this.activity = activity;
		this.line = line;
		this.passStationListView = passStationListView;
		this.passStationNumLayoutImg = passStationNumLayoutImg;
	}

	public void onClick(View v) {
		// 显示经过站
		activity.showPassStation(line, passStationListView, passStationNumLayoutImg);
	}
}
