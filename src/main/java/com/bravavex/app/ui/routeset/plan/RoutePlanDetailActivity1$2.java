package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.view.View.OnClickListener;

class RoutePlanDetailActivity1$2 implements OnClickListener {
	final RoutePlanDetailActivity1 this$0;

	RoutePlanDetailActivity1$2(RoutePlanDetailActivity1 this$0) {
		this.this$0 = this$0;
	}

	/**
	 * Identical to RoutePlanDetailActivity1$1. Both call openMap and ignore the view.
	 */
	public void onClick(View v) {
		// 打开地图
		this$0.openMap();
	}
}
