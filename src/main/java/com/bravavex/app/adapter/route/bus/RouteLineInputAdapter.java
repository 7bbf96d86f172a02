package com.bravavex.app.adapter.route.bus;

import com.bravavex.app.adapter.route.BusLineAdapter;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.routeset.RouteSetMapActivity;

/**
 * Line name input of the route map screen; each search's hit count goes to the screen.
 */
public class RouteLineInputAdapter extends BusLineAdapter {

	private RouteSetMapActivity mapActivity;
	private RouteService routeService;

	public RouteLineInputAdapter(RouteSetMapActivity activity, RouteService routeService) {
		super(activity);
		this.mapActivity = activity;
		this.routeService = routeService;
	}

	@Override
	protected RouteService getQueryService() {
		return routeService;
	}

	@Override
	protected void searchBack(int count) {
		mapActivity.searchLineBack(count);
	}
}
