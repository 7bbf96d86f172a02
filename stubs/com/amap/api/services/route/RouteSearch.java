/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.amap.api.services.route;

public class RouteSearch {

	public static class BusRouteQuery {
	}

	public static class FromAndTo {
	}

	public interface OnRouteSearchListener {
	}
}
