/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polyline), which no registry serves.
 * Written from the app's callers: the overlay that PolylineOptions makes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

	final List<LatLng> points;
	final int color;
	final int width;

	Polyline(PolylineOptions options) {
		super(options, options.zIndex, null);
		this.points = options.points;
		this.color = options.color;
		this.width = options.width;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
