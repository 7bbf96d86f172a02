/*
 * Lock toggle handler: it asks the adapter to show the dialog for the opposite of the current lock
 * state, naming this row's city.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class CityLockListener implements View.OnClickListener{
	
	final CityListAdapter2 adapter;
	
	final RouteCity city;
	
	CityLockListener(CityListAdapter2 routeCityGridAdapter, RouteCity city) {
		adapter = routeCityGridAdapter;
		this.city = city;
	}

	@Override
	public void onClick(View v) {
		adapter.showLockDialog(!adapter.locked, city);
		
	}
}
