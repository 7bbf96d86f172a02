/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay), which no registry serves.
 * Written from the app's callers: only the members that the app uses. One thing drawn on a
 * BaiduMap; the map keeps its overlays in a list.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	BaiduMap map;
	int zIndex;
	Bundle extraInfo;
	/** The options that made this overlay (circles and texts keep only these). */
	final OverlayOptions options;

	Overlay(OverlayOptions options, int zIndex, Bundle extraInfo) {
		this.options = options;
		this.zIndex = zIndex;
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}

	/** Takes the overlay off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
