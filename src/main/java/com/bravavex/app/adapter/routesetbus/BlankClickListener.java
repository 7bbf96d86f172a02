/*
 * Click listener whose onClick does nothing. It holds the detail station adapter but never reads
 * it.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

class BlankClickListener implements View.OnClickListener{
	
	final RouteSetBusDetailStationAdapter outerAdapter;
	BlankClickListener(RouteSetBusDetailStationAdapter outerAdapter){
		this.outerAdapter=outerAdapter;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}
}
