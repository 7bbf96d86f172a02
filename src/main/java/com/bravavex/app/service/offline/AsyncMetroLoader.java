/*
 * Runs one queued metro query on a worker thread once its loader is ready, waiting on the loader's
 * lock until notified. After that it queries if the loader has started. Before start, it queries
 * only when the index lies within minIndex to maxIndex.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.util.LogUtil;

class AsyncMetroLoader implements Runnable {

	final MetroLoadTask request;
	
	AsyncMetroLoader(MetroLoadTask request){
		this.request = request;
	}
	
	@Override
	public void run(){
		// 加载器未就绪时先等待通知
		if(!request.loader.ready){
			synchronized(request.loader.lock){
				try {
					// Checked again under the lock so that a notification sent between the first
					// check and the wait is not missed.
					if(!request.loader.ready){
						request.loader.lock.wait();
					}
				} catch (Exception e) {
					LogUtil.logError("AsyncRTMetroLoad", "", e);
				}
			}
		}
		
		if(request.loader.ready && request.loader.started){
			request.loader.queryMetroInfo(request.index, request.intType, request.detail, request.stationFinder, request.callback);
		}
		
		if(request.loader.ready && request.index <= request.loader.maxIndex && request.index >= request.loader.minIndex && !request.loader.started){
			request.loader.queryMetroInfo(request.index, request.intType, request.detail, request.stationFinder, request.callback);
		}
	}
}
