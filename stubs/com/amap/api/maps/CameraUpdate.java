/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdate), which no registry serves.
 * A change of the camera's centre or zoom, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target,
				zoom != null ? zoom.floatValue() : current.zoom);
	}
}
