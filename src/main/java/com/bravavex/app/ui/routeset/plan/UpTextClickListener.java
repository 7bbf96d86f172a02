/*
 * Click listener for a confirm-boarding text view that passes its captured transit line, vehicle
 * info and the text view itself to the activity's openUserUpPage.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;
import android.widget.TextView;

import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.util.LogUtil;

/**
 * 上车确认
 */
class UpTextClickListener implements View.OnClickListener {

	final RoutePlanDetailActivity1 activity;

	private RouteTransitLine line;
	private VehicleInfo vehicleInfo;
	final TextView upTxt;

	UpTextClickListener(final RoutePlanDetailActivity1 activity, final RouteTransitLine line, final VehicleInfo vehicleInfo, 
			final TextView upTxt) {
		this.activity = activity;
		this.line = line;
		this.vehicleInfo = vehicleInfo;
		this.upTxt = upTxt;
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug("RoutePlanDetailActivity1", "<<<<<<<<<<<<<<<<<<<<<<<<<< upTxtOnclick");

		// The values are fixed at construction, so each listener opens the page for the line and
		// vehicle it was built with.
		activity.openUserUpPage(line, vehicleInfo, upTxt);
	}
}
