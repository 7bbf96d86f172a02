/*
 * Click listener for a city row's download area. It passes the city and the version status taken
 * at bind time to the adapter's downDBOnClick.
 */
package com.bravavex.app.ui.community.help;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class CommunityChooseCityDownListener implements View.OnClickListener {
	final RouteCity city;
	/**
	 * Fixed when the row is bound. A later change is seen only after the row is bound again.
	 */
	final int vStatus;
	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityDownListener(CommunityChooseCityAdapter adapter, RouteCity city, int vStatus) {
		this.city = city;
		this.vStatus = vStatus;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.downDBOnClick(city, vStatus);
	}
}
