/*
 * Click handler for a province or group header row: a tap passes the row's city to the adapter's
 * toggleCity, which expands or collapses that group and rebuilds the visible list.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

class CityExpandListener2 implements View.OnClickListener {

    final RouteCity city;
	final CityListAdapter3 cityListAdapter;

    CityExpandListener2(CityListAdapter3 cityListAdapter, RouteCity city) {
		this.cityListAdapter=cityListAdapter;this.city = city;
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		cityListAdapter.toggleCity(city);
	}

}
