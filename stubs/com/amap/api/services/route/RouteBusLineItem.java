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

	RouteBusLineItem(List<BusStationItem> ride, float duration, String busLineId, String busLineName, String busLineType,
			String originatingStation, String terminalStation, float price, java.util.Date firstBusTime,
			java.util.Date lastBusTime, float distance) {
		setLine(busLineId, busLineName, busLineType, originatingStation, terminalStation, price, firstBusTime,
				lastBusTime, distance);
		this.departureBusStation = ride.get(0);
		this.arrivalBusStation = ride.get(ride.size() - 1);
		this.passStations = ride.subList(1, ride.size() - 1);
		this.passStationNum = passStations.size();
		this.polyline = new java.util.ArrayList<LatLonPoint>();
		for (BusStationItem station : ride) {
			polyline.add(station.getLatLonPoint());
		}
		this.duration = duration;
	}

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
