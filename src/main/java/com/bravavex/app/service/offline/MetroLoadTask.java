/*
 * Carries one metro query's arguments from AsyncRTMetroLoader.loadMetroInfo to a worker; running
 * it just starts a new thread with an AsyncMetroLoader for this task, so the posting looper is
 * freed at once.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.stat.RouteDetail;

class MetroLoadTask implements Runnable {
	
	final AsyncRTMetroLoader loader;
	final int index;
	final int intType;
	final MetroDataSource stationFinder;
	final RouteDetail detail;
	final RtResultCallback callback;
	
	MetroLoadTask(AsyncRTMetroLoader loader , int index , int intType , RouteDetail detail ,MetroDataSource stationFinder , RtResultCallback callback) {
		  this.loader = loader;
		  this.index = index;
		  this.intType = intType;
		  this.detail = detail;
		  this.stationFinder = stationFinder;
		  this.callback = callback;
	}

	@Override
	public void run() {
		new Thread(new AsyncMetroLoader(this)).start();
	}
}
