/*
 * Click listener that forwards each click to the activity's showPassStation with the line,
 * passed-station list view and indicator image held in its final fields. The clicked view is
 * unused, so one instance serves only the views it was created with.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;

class RoutePlanDetailActivity1$17 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;
	final RouteTransitLine line;
	final ListView passStationListView;
	final ImageView passStationNumLayoutImg;

	RoutePlanDetailActivity1$17(RoutePlanDetailActivity1 activity, RouteTransitLine line,
			ListView passStationListView, ImageView passStationNumLayoutImg) {
		this.activity = activity;
		this.line = line;
		this.passStationListView = passStationListView;
		this.passStationNumLayoutImg = passStationNumLayoutImg;
	}

	public void onClick(View v) {
		// 显示经过的站点
		activity.showPassStation(line, passStationListView, passStationNumLayoutImg);
	}
}
