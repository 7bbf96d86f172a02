/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteBusLineItem), which no
 * registry serves. Written from the app's callers: only the members that the app reads. The ride
 * of one step of a bus route: the line, where to get on and off and the stops between.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {

	private BusStationItem departureBusStation;
	private BusStationItem arrivalBusStation;
	private List<LatLonPoint> polyline;
	private int passStationNum;
	private List<BusStationItem> passStations;
	private float duration;

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public List<BusStationItem> getPassStations() {
		return passStations;
	}

	public float getDuration() {
		return duration;
	}
}
