/*
 * Calls runLoadRouteDetail for a queued task on a worker thread, after waiting on the loader's
 * lock if the cache is not enabled yet.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.util.LogUtil;

class RTBusQueryWaiter implements Runnable {
	
	
	final RTBusQueryTask task;
	RTBusQueryWaiter(RTBusQueryTask task){
		this.task = task;
	}
    
	@Override
	public void run() {
		if (!task.loader.cacheEnabled) {
			synchronized (task.loader.lock) {
				try {
					task.loader.lock.wait();
				} catch (Exception e) {
					LogUtil.logError("AsyncRTBusLoad", "", e);
				}
			}
		}
		
		// Enabled loading runs every task; disabled loading runs only indexes within pendingCount
		// to retryCount; a cache that is still disabled runs nothing.
		if(task.loader.cacheEnabled && task.loader.loadEnabled){
			AsyncRTBusLoader.runLoadRouteDetail(task.loader, task.index , task.intType , task.detail , task.request , task.callback);
		}
		
		if(task.loader.cacheEnabled && task.index <= task.loader.retryCount && task.index >= task.loader.pendingCount && !task.loader.loadEnabled){
		   AsyncRTBusLoader.runLoadRouteDetail(task.loader, task.index , task.intType , task.detail , task.request , task.callback);
	    }
		
	}

}
