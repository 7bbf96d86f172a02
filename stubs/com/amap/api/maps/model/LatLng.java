/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.LatLng), which no registry serves.
 * Written from the app's callers: only the members that the app uses. A point in degrees (GCJ-02).
 */
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
