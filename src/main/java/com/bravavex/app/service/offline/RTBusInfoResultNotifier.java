package com.bravavex.app.service.offline;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;

/**
 * Passes a result code, total count and one bus info item to an RTBusInfoCallback when run; if the
 * loader's cacheEnabled flag is false at that moment, nothing is delivered.
 */
class RTBusInfoResultNotifier implements Runnable {
	
	final AsyncRTBusLoader loader;
	final RTBusInfoCallback callback;
	final RTBusBaseInfo info;
	final int code;
	final int count;
	
	RTBusInfoResultNotifier(AsyncRTBusLoader loader , RTBusInfoCallback callback , int code , int count , RTBusBaseInfo info) {
		this.loader = loader;
		this.callback = callback;
		this.code = code;
		this.count = count;
		this.info = info;
	}

	@Override
	public void run() {
		if(loader.cacheEnabled){
			callback.onResult(code , count , info);
		}
	}
}
