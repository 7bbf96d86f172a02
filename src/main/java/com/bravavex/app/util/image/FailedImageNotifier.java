/*
 * Tells the listener that a load failed by passing a null bitmap with the id and position, and
 * only while the loader is ready.
 */
package com.bravavex.app.util.image;

class FailedImageNotifier implements Runnable {
	final AsyncBigImageLoader owner;
    final ImageLoadListener listener;
    final String key;
    final Integer index;

    FailedImageNotifier(AsyncBigImageLoader owner, ImageLoadListener mListener, String mImageFileId, Integer mPosition) {
    	this.owner = owner;
        this.listener = mListener;
        this.key = mImageFileId;
        this.index = mPosition;
    }

    @Override
    public void run() {
        if(owner.ready){
        	listener.onImageLoad(key, index, null);
        }
    }
}
