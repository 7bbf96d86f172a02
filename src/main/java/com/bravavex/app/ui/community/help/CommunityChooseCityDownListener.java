package com.bravavex.app.ui.community.help;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

/**
 * Passes the version status captured when the row was bound to adapter.downDBOnClick.
 */
class CommunityChooseCityDownListener implements View.OnClickListener {
	final RouteCity city;
	final int vStatus;
	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityDownListener(CommunityChooseCityAdapter paramAdapter, RouteCity paramCity, int paramVStatus) {
		city = paramCity;
		vStatus = paramVStatus;
		adapter = paramAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.downDBOnClick(city, vStatus);
	}
}
