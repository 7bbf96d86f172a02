/*
 * Holds one request for AsyncRTBusLoader.loadInfo; running it starts a thread with an
 * RTBusStationLoadWaiter, so the waiter can block on the loader's lock without stalling the thread
 * that ran this task.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.stat.RouteDetail;

class RTBusStationLoadTask implements Runnable {
		
		final AsyncRTBusLoader loader;
		final int index;
		final int intType;
		final RouteService request;
		final RouteDetail detail;
		final RTBusInfoCallback callback;
		
		RTBusStationLoadTask(AsyncRTBusLoader loader , int index , int intType , RouteDetail detail , RouteService request , RTBusInfoCallback callback) {
			this.loader = loader;
			this.index = index;
			this.intType = intType;
			this.detail = detail;
			this.request = request;
			this.callback = callback;
		}
		
		@Override
		public void run() {
			
			new Thread(new RTBusStationLoadWaiter(this)).start();
		}
	}
