/*
 * Forwards a tap on a row's download area to the adapter's downloadCity, passing the city and the
 * int that were captured when the row was bound.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

/**
 * @ClassName: CityActionListener
 * @Description: 下载点击监听
 * 
 */
class CityActionListener implements View.OnClickListener{

	final RouteCityAdapter adapter;
	final RouteCity city;
	/**
	 * RouteCityAdapter.bindView fills this with the city's version status, not a row index.
	 */
	final int position;

	CityActionListener(RouteCityAdapter routeCityAdapter, RouteCity routeCity, int i)
	{
		adapter = routeCityAdapter;
		city = routeCity;
		position = i;
	}

	@Override
	public void onClick(View view) {
		adapter.downloadCity(city, position);
	}
}
