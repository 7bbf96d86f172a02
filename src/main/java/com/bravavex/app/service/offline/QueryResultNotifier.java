/*
 * Hands the code and route detail to a RouteDetailCallback when run, but only while the loader's
 * cacheEnabled flag is true; otherwise nothing is delivered.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.stat.RouteDetail;

class QueryResultNotifier implements Runnable {
	
	final AsyncRTBusLoader loader;
	final RouteDetailCallback callback;
	final RouteDetail detail;
	final int code;
	
	QueryResultNotifier(AsyncRTBusLoader loader , RouteDetailCallback callback , int code, RouteDetail detail) {
		this.loader = loader;
		this.callback = callback;
		this.code = code;
		this.detail = detail;
	}

	@Override
	public void run() {
		if(loader.cacheEnabled){
			callback.onResult(code , detail);
		}
	}

}
