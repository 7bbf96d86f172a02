/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeQuery), which no
 * registry serves. Written from the app's callers: the point to name, the search radius in metres
 * and the coordinate type.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;
	final float radius;
	private final String latLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
