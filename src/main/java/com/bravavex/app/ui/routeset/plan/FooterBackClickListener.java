/*
 * Click listener that forwards each tap on its view to the owning detail activity's back method.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;

/**
 * 返回
 */
class FooterBackClickListener implements View.OnClickListener {

	final RoutePlanDetailActivity1 activity;

	FooterBackClickListener(final RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.back();
	}
}
