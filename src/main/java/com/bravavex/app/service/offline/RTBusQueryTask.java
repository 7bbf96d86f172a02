/*
 * Holds one route detail request for AsyncRTBusLoader; running it spawns a new thread with an
 * RTBusQueryWaiter, so any wait on the loader's lock happens there, not on the posting thread.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.stat.RouteDetail;

class RTBusQueryTask implements Runnable {
	
	final AsyncRTBusLoader loader;
	final int index;
	final int intType;
	final RouteService request;
	final RouteDetail detail;
	final RouteDetailCallback callback;
	
	RTBusQueryTask(AsyncRTBusLoader loader , int index , int intType , RouteDetail detail , RouteService request , RouteDetailCallback callback) {
		  this.loader = loader;
		  this.index = index;
		  this.intType = intType;
		  this.detail = detail;
		  this.request = request;
		  this.callback = callback;
	}

	@Override
	public void run() {

		new Thread(new RTBusQueryWaiter(this)).start();
	}
}
