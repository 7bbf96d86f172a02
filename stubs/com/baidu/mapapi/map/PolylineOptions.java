/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	int width = 5;
	int color = 0xff000000;
	List<LatLng> points;
	int zIndex;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points == null ? null : new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (points == null || points.size() < 2) {
			throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
		}
		return new Polyline(this);
	}
}
