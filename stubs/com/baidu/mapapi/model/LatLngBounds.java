/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLngBounds), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public static class Builder {
	}
}
