package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 跳转地图页面监听
 */
class RoutePlanDetailActivity1$1 implements OnClickListener {
	/**
	 * Each click calls openMap on the activity; the clicked view is not used.
	 */
	final RoutePlanDetailActivity1 activity;

	RoutePlanDetailActivity1$1(RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// 打开地图
		activity.openMap();
	}
}
