/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions), which no registry serves.
 * Written from the app's callers: the common type of what BaiduMap.addOverlay takes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** Makes the overlay that the map keeps for these options. */
	abstract Overlay createOverlay();
}
