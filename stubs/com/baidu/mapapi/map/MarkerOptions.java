/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		none
	}

	LatLng position;
	BitmapDescriptor icon;
	ArrayList<BitmapDescriptor> icons;
	/**
	 * The period is kept but never used: markers here show only the first of their icons, whereas
	 * the SDK cycles through them at this period.
	 */
	int period = 20;
	int zIndex;
	float anchorX = 0.5f;
	float anchorY = 1.0f;
	Bundle extraInfo;
	MarkerAnimateType animateType = MarkerAnimateType.none;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		this.animateType = animateType;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalStateException("when you add marker, you must set the position");
		}
		if (icon == null && (icons == null || icons.isEmpty())) {
			throw new IllegalStateException("when you add marker, you must set the icon or icons");
		}
		return new Marker(this);
	}
}
