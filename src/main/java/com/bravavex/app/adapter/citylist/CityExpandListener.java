/*
 * Click handler for a section header; it keeps the header's city and hands it to the adapter's
 * toggleExpand, which re-expands and redraws the list.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class CityExpandListener implements View.OnClickListener {

	private RouteCity city;
	
	final CityListAdapter2 adapter;
	
	CityExpandListener(CityListAdapter2 routeCityGridAdapter, RouteCity city) {
		adapter = routeCityGridAdapter;
		this.city = city;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleExpand(city);
	}

}
