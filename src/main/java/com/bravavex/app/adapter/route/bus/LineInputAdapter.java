package com.bravavex.app.adapter.route.bus;

import com.bravavex.app.adapter.route.BusLineAdapter;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.routeset.RouteSetMainActivity;

/**
 * Line name input of the main route screen; each search's hit count goes to the screen.
 */
public class LineInputAdapter extends BusLineAdapter {

	private RouteSetMainActivity mainActivity;
	private RouteService routeService;

	public LineInputAdapter(RouteSetMainActivity activity, RouteService routeService) {
		super(activity);
		this.mainActivity = activity;
		this.routeService = routeService;
	}

	@Override
	protected RouteService getQueryService() {
		return routeService;
	}

	@Override
	protected void searchBack(int count) {
		mainActivity.searchLineBack(count);
	}
}
