/*
 * Click listener for a header control; each tap calls the activity's back method, as the footer
 * listener does.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;

/**
 * 返回
 */
class HeaderBackClickListener implements View.OnClickListener {

	final RoutePlanDetailActivity1 activity;

	HeaderBackClickListener(final RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.back();
	}
}
