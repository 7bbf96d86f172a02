/*
 * Runs a task's runLoadRoadConditions call on a worker thread once the loader has cacheEnabled
 * set, blocking on its lock first if needed.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.util.LogUtil;

class RTBusDetailQueryWaiter implements Runnable {
	
	
	final RTBusDetailQueryTask task;
	RTBusDetailQueryWaiter(RTBusDetailQueryTask task){
		this.task = task;
	}
    
	@Override
	public void run() {
		// There is a single wait and no loop: if woken while cacheEnabled is still false, neither
		// branch below runs and the query is dropped.
		if (!task.loader.cacheEnabled) {
			synchronized (task.loader.lock) {
				try {
					task.loader.lock.wait();
				} catch (Exception e) {
					LogUtil.logError("AsyncRTBusLoad", "", e);
				}
			}
		}
		
		if(task.loader.cacheEnabled && task.loader.loadEnabled){
			AsyncRTBusLoader.runLoadRoadConditions(task.loader, task.index , task.intType , task.detail , task.request , task.callback);
		}
		
		if(task.loader.cacheEnabled && task.index <= task.loader.retryCount && task.index >= task.loader.pendingCount && !task.loader.loadEnabled){
			AsyncRTBusLoader.runLoadRoadConditions(task.loader, task.index , task.intType , task.detail , task.request , task.callback);
	    }
		
	}

}
