/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdateFactory), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, Float.valueOf(zoom));
	}
}
