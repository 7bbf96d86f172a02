/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusRouteResult), which no registry
 * serves. Written from the app's callers: the query, its two ends and the plans found.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult {

	private final RouteSearch.BusRouteQuery busQuery;
	private final List<BusPath> paths;
	private final float taxiCost;

	BusRouteResult(RouteSearch.BusRouteQuery busQuery, List<BusPath> paths, float taxiCost) {
		this.busQuery = busQuery;
		this.paths = paths;
		this.taxiCost = taxiCost;
	}

	public RouteSearch.BusRouteQuery getBusQuery() {
		return busQuery;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	public float getTaxiCost() {
		return taxiCost;
	}

	public LatLonPoint getStartPos() {
		return busQuery.getFromAndTo().getFrom();
	}

	public LatLonPoint getTargetPos() {
		return busQuery.getFromAndTo().getTo();
	}
}
