/*
 * Forwards a tap on a flat-list row to NamingCityRouteAdapter.toggleStatus for the route captured
 * when the row was bound.
 */
package com.bravavex.app.adapter.cityroute;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.domain.naming.NamingCityRoute;

class NamingCityRouteClickListener implements OnClickListener {
	final NamingCityRouteAdapter adapter;
	final NamingCityRoute route;
	
	NamingCityRouteClickListener(NamingCityRouteAdapter adapter, NamingCityRoute route) {
		this.adapter = adapter;
		this.route = route;
	}
	@Override
	public void onClick(View v) {
		adapter.toggleStatus(this.route);
	}

}
