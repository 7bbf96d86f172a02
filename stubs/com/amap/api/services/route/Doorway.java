/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.Doorway), which no registry serves.
 * Written from the app's callers: a station entrance or exit.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class Doorway {

	private String name;
	private LatLonPoint latLonPoint;

	public String getName() {
		return name;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
