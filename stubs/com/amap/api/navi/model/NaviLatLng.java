/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model.NaviLatLng), which no registry
 * serves. Written from the app's callers: a point in degrees (GCJ-02).
 */
package com.amap.api.navi.model;

public class NaviLatLng {

	private final double latitude;
	private final double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
