/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.CoordinateConverter), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.utils;

public class CoordinateConverter {

	public enum CoordType {
	}
}
