package com.bravavex.app.service.offline;

import java.util.List;

/**
 * Passes a result code, total count and the raw station list to an RTBusListCallback when run, and
 * skips delivery whenever the loader's cacheEnabled flag is false.
 */
class RTBusListResultNotifier implements Runnable {
		
	final AsyncRTBusLoader loader;
	final RTBusListCallback callback;
	final List stations;
	final int code;
	final int count;
	
	RTBusListResultNotifier(AsyncRTBusLoader loader , RTBusListCallback callback , int code, int totalCount , List stations) {
		this.loader = loader;
		this.callback = callback;
		this.code = code;
		this.count = totalCount;
		this.stations = stations;
	}

	@Override
	public void run() {
		if(loader.cacheEnabled){
			callback.onResult(code , count , stations);
		}
	}
}
