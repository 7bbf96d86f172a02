/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings), which no registry serves.
 * Written from the app's callers: only the members that the app uses. The settings are kept; the
 * stand-in map has no compass and no gestures beyond taps.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	boolean compassEnabled = true;
	boolean overlookingGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		this.overlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = enabled;
	}
}
