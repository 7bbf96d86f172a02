/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.UiSettings), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.amap.api.maps;

public class UiSettings {

	boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}
}
