/*
 * Holds one batch request over a station list for AsyncRTBusLoader; running it spawns a thread
 * with an RTBusListLoadWaiter, which may block before calling runLoadBatchInfo.
 */
package com.bravavex.app.service.offline;

import java.util.List;

class RTBusListLoadTask implements Runnable {
		
	final AsyncRTBusLoader loader;
	final int index;
	final List stations;
	final int intType;
	final RouteService request;
	final RTBusListCallback callback;

	RTBusListLoadTask(AsyncRTBusLoader loader , int index , int intType , List stations , RouteService request , RTBusListCallback callback) {
			this.loader = loader;
			this.index = index;
			this.stations = stations;
			this.intType = intType;
			this.request = request;
			this.callback = callback;
		}

	@Override
	public void run() {
		new Thread(new RTBusListLoadWaiter(this)).start();
	}
}
