/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.LatLonPoint), which no registry
 * serves. Written from the app's callers: a point in degrees (GCJ-02).
 */
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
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
