/*
 * Click listener that asks the owning detail station adapter to refresh its advert on every click.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
	
	final RouteSetBusDetailStationAdapter outerAdapter;
	ReloadClickListener(RouteSetBusDetailStationAdapter outerAdapter){
		this.outerAdapter=outerAdapter;
	}

	@Override
	public void onClick(View v) {
		outerAdapter.refreshAdvert();
	}
}
