/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
	}
}
