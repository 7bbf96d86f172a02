/*
 * Runs one loadAsync request on the loader's thread pool. It waits while the loader is not ready,
 * then calls loadCachedOrFetchKeyed, which caches by id plus size and uses the large-bitmap
 * download.
 */
package com.bravavex.app.util.image;

import android.content.Context;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.LogUtil;

class DownloadLoadTask implements Runnable {
	final AsyncBigImageLoader owner;
    final Context context;
    final String key;
    final int index;
    final ResourceType type;
    final SizeType sizeType;
    final ImageLoadListener listener;
    DownloadLoadTask(AsyncBigImageLoader owner, Context context, String mImageFileId, int mPosition, ResourceType mImageType, SizeType mSizeType, ImageLoadListener mListener) {
    	this.owner = owner;
        this.context = context;
        this.key = mImageFileId;
        this.index = mPosition;
        this.type = mImageType;
        this.sizeType = mSizeType;
        this.listener = mListener;
    }
    
    @Override
    public void run() {
    	
    	// While not ready, the task waits once on the owner's lock until resume() calls notifyAll.
    	// ready is re-checked inside the lock before waiting.
    	if(!owner.ready){
    		synchronized (owner.lock) {
    			try {
					if(!owner.ready) owner.lock.wait();
				} catch (Exception ex) {
					 // An interrupt is logged and execution falls through; a task woken while
					 // ready is still false loads nothing.
					 LogUtil.logError("AsyncBigImageLoader", "", ex);
				}
			}
    	}
    	
    	// paused true loads any position; paused false limits loading to minIndex..maxIndex
    	// inclusive, so index 0 with range 1..5 is skipped.
    	if(owner.ready && owner.paused){
    		owner.loadCachedOrFetchKeyed(context, key, index, type, sizeType, listener);
    	}
    	
    	if(owner.ready && index <= owner.maxIndex && index >= owner.minIndex && !owner.paused){
    		owner.loadCachedOrFetchKeyed(context, key, index, type, sizeType, listener);
    	}
    }
}
