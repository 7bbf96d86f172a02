/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	ArrayList<BitmapDescriptor> icons;
	float anchorX;
	float anchorY;

	Marker(MarkerOptions options) {
		super(options, options.zIndex, options.extraInfo);
		this.position = options.position;
		this.icon = options.icon;
		this.icons = options.icons;
		this.anchorX = options.anchorX;
		this.anchorY = options.anchorY;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (map != null) {
			map.invalidate();
		}
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		if (map != null) {
			map.invalidate();
		}
	}

	/** The image shown: the icon, or else the first of the animation frames. */
	BitmapDescriptor shownIcon() {
		if (icon != null) {
			return icon;
		}
		return icons == null || icons.isEmpty() ? null : icons.get(0);
	}
}
