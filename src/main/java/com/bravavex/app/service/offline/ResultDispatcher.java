/*
 * Passes one real-time metro result, with its index and count, to a callback. The result is
 * dropped when the owning loader is not ready at the moment run is called.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.rtbus.RTMetroInfo;

class ResultDispatcher implements Runnable {

	final AsyncRTMetroLoader owner;
	final RtResultCallback listener;
	final int index;
	final int count;
	final RTMetroInfo result;
	
	ResultDispatcher(AsyncRTMetroLoader owner, RtResultCallback listener, int index, int count, RTMetroInfo result){
		this.owner = owner;
		this.listener = listener;
		this.index = index;
		this.count = count;
		this.result = result;
	}
	
	@Override
	public void run(){
		if(owner.ready){
			listener.onResult(index, count, result);
		}
	}
}
