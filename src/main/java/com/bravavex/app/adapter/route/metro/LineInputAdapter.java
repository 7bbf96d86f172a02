/*
 * Metro line name input: the shared line search, run through the metro data source, reports each
 * hit count to the metro helper.
 */
package com.bravavex.app.adapter.route.metro;

import android.app.Activity;

import com.bravavex.app.adapter.route.BusLineAdapter;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.ui.routeset.metro.RouteSetMetroHelp2;

/**
 * Metro line name input; each search's hit count goes to the metro helper.
 */
public class LineInputAdapter extends BusLineAdapter {

	private RouteSetMetroHelp2 helper;
	private MetroDataSource routeMetroService;

	public LineInputAdapter(Activity activity, RouteSetMetroHelp2 helper, MetroDataSource routeMetroService) {
		super(activity);
		this.helper = helper;
		this.routeMetroService = routeMetroService;
	}

	/**
	 * Sets the same query type as setSearchType of the base class, so mode takes 0, 1 or 2.
	 */
	public void setMode(int mode) {
		setQueryType(mode);
	}

	@Override
	protected RouteService getQueryService() {
		// The metro data source serves as the route service that the base search queries.
		return routeMetroService;
	}

	@Override
	protected void searchBack(int count) {
		helper.searchLineBack(count);
	}
}
