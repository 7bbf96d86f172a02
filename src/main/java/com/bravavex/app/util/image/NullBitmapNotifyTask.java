/*
 * Runnable that tells an ImageLoadListener that a key at a position produced no bitmap by passing
 * null, but only if the AsyncBigImageLoader is still ready when the task runs.
 */
package com.bravavex.app.util.image;

/**
 * 内部消息类
 * 
 *
 */
class NullBitmapNotifyTask implements Runnable{
	
	AsyncBigImageLoader asyncBigImageLoader;
	ImageLoadListener imageLoadListener;
	String key;
	Integer position;
	
	NullBitmapNotifyTask(AsyncBigImageLoader asyncBigImageLoader,
			ImageLoadListener imageLoadListener, String key, Integer position) {
		super();
		this.asyncBigImageLoader = asyncBigImageLoader;
		this.imageLoadListener = imageLoadListener;
		this.key = key;
		this.position = position;
	}


	@Override
	public void run(){
		if (asyncBigImageLoader.ready) {
			imageLoadListener.onImageLoad(key, position, null);
		}
	}	
	
}
