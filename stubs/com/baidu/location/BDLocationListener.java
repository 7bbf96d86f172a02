/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), which no registry
 * serves. Written from the app's callers: only the members that the app uses.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Called with each fix that the LocationClient reports. */
	void onReceiveLocation(BDLocation location);
}
