/*
 * Click listener that, like ReloadClickListener, makes the owning detail station adapter refresh
 * its advert on each click.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

class ToggleClickListener implements View.OnClickListener{
	
	final RouteSetBusDetailStationAdapter outerAdapter;
	ToggleClickListener(RouteSetBusDetailStationAdapter outerAdapter){
		this.outerAdapter=outerAdapter;
	}

	@Override
	public void onClick(View v) {
		outerAdapter.refreshAdvert();
	}
}
