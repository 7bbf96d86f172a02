/*
 * Click handler for a city row's download area; it keeps the city and the version status captured
 * at bind time and passes both to the adapter's downloadCity.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class CityChooseListener implements View.OnClickListener {


	private RouteCity city;
	private int versionStatus;
	
	final CityListAdapter2 adapter;
	
	CityChooseListener(CityListAdapter2 routeCityGridAdapter, RouteCity city,int versionStatus) {
		adapter = routeCityGridAdapter;
		this.city = city;
		this.versionStatus = versionStatus;
	}

	@Override
	public void onClick(View v) {
		adapter.downloadCity(city,versionStatus);
	}
}
