/*
 * Forwards a tap on a city row to the adapter's chooseCity. A new instance is made on every bind,
 * so a recycled row acts on the city it now shows.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;

/**
* @ClassName: CityRowClickListener
* @Description: 城市点击监听
* 
*/
class CityRowClickListener implements android.view.View.OnClickListener{

	final RouteCityAdapter adapter;
	final RouteCity city;

	CityRowClickListener(RouteCityAdapter routeCityAdapter, RouteCity routeCity)
	{
		adapter = routeCityAdapter;
		city = routeCity;
	}

	@Override
	public void onClick(View view) {
		adapter.chooseCity(city);
	}

 
}
