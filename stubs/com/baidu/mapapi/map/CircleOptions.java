/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.CircleOptions), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

	int fillColor = 0xff000000;
	LatLng center;
	/** Radius in metres. */
	int radius;
	int zIndex;

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (center == null) {
			throw new IllegalStateException("when you add circle, you must set the center");
		}
		return new Overlay(this, zIndex, null);
	}
}
