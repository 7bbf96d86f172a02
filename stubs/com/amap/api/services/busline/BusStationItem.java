/*
 * Stand-in for the AMap search SDK (com.amap.api.services.busline.BusStationItem), which no
 * registry serves. Written from the app's callers: only the members that the app reads.
 */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {

	private String busStationId;
	private String busStationName;
	private LatLonPoint latLonPoint;

	public BusStationItem(String busStationId, String busStationName, LatLonPoint latLonPoint) {
		this.busStationId = busStationId;
		this.busStationName = busStationName;
		this.latLonPoint = latLonPoint;
	}

	public String getBusStationId() {
		return busStationId;
	}

	public String getBusStationName() {
		return busStationName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
