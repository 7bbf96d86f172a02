/*
 * Click listener that calls openMap on the owning activity for every click, without using the
 * clicked view.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;

class RoutePlanDetailActivity1$2 implements OnClickListener {
	final RoutePlanDetailActivity1 activity;

	RoutePlanDetailActivity1$2(RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// 打开地图
		activity.openMap();
	}
}
