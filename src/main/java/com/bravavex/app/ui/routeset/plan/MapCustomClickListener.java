/*
 * Click listener that opens the map customisation screen for the route step at the given index. It
 * hands the shared static plan to that screen. It then passes start and end nodes built from the
 * activity's display texts and the plan's addresses, and launches the screen for a result with
 * request code 2.
 */
package com.bravavex.app.ui.routeset.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.domain.route.plan.RouteNodes;

/**
 * 地图定制 
 */
class MapCustomClickListener implements View.OnClickListener {

	final RoutePlanDetailActivity1 activity;

	final int index;

	MapCustomClickListener(final RoutePlanDetailActivity1 activity, final int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		RoutePlanMapCustomActivity1.setRoutePlan(RoutePlanDetailActivity1.plan);

		Intent intent = new Intent(activity, RoutePlanMapCustomActivity1.class);

		intent.putExtra("currIndex", index);

		// New nodes carry the activity's displayed names rather than the plan's own node names,
		// while addresses still come from the plan.
		RouteNodes startNode = new RouteNodes();
		startNode.setName(activity.viewStartText);
		startNode.setAddress(RoutePlanDetailActivity1.plan.getStartNode().getAddress());
		RouteNodes endNode = new RouteNodes();
		endNode.setName(activity.viewEndText);
		endNode.setAddress(RoutePlanDetailActivity1.plan.getEndNode().getAddress());
		Bundle bundle = new Bundle();
		bundle.putSerializable("startNode", startNode);
		bundle.putSerializable("endNode", endNode);
		intent.putExtras(bundle);

		activity.startActivityForResult(intent, 2);
	}
}
