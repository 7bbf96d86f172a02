/*
 * Gates a batch load behind the loader's state: it waits on the loader's lock while the cache is
 * disabled, then calls runLoadBatchInfo.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.util.LogUtil;

class RTBusListLoadWaiter implements Runnable {
	
	final RTBusListLoadTask task;
	
	RTBusListLoadWaiter(RTBusListLoadTask task){
		this.task = task;
	}


	@Override
	public void run() {
		// 数据未加载完成，等待........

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
			AsyncRTBusLoader.runLoadBatchInfo(task.loader, task.index ,task.intType , task.stations ,task.request , task.callback);
		}
		
		// With loading disabled, a task still passes when pendingCount <= index <= retryCount; for
		// example, pendingCount 0 and retryCount 1 allow indexes 0 and 1.
		if(task.loader.cacheEnabled && task.index <= task.loader.retryCount && task.index >= task.loader.pendingCount && !task.loader.loadEnabled){
			AsyncRTBusLoader.runLoadBatchInfo(task.loader, task.index ,task.intType , task.stations ,task.request , task.callback);
		}
	}
}
