/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate), which no registry serves.
 * A change of the map's centre, zoom or both, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;
	private final Float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLng target, Float zoom, LatLngBounds bounds) {
		this.status = status;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** The status that results from applying this update to current, on a map of the given size in pixels. */
	MapStatus apply(MapStatus current, int width, int height, float density) {
		if (status != null) {
			return status;
		}
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = zoom != null ? zoom.floatValue() : current.zoom;
		if (bounds != null) {
			newTarget = bounds.getCenter();
			newZoom = BaiduMap.zoomToFit(bounds, width, height, density, current.zoom);
		}
		return new MapStatus(newTarget, BaiduMap.clampZoom(newZoom), current.rotate);
	}
}
