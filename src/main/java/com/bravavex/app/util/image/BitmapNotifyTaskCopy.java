/*
 * Runnable that behaves like BitmapNotifyTask: it passes a bitmap, key and position to an
 * ImageLoadListener.
 */
package com.bravavex.app.util.image;

import android.graphics.Bitmap;

/**
 * 内部消息类
 * 
 *
 */
class BitmapNotifyTaskCopy implements Runnable{

	AsyncBigImageLoader asyncBigImageLoader;
	ImageLoadListener imageLoadListener;
	String key;
	Integer position;
	Bitmap bitmap;
	
	BitmapNotifyTaskCopy(AsyncBigImageLoader asyncBigImageLoader,
			ImageLoadListener imageLoadListener, String key, Integer position,
			Bitmap bitmap) {
		super();
		this.asyncBigImageLoader = asyncBigImageLoader;
		this.imageLoadListener = imageLoadListener;
		this.key = key;
		this.position = position;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		// Checked at run time rather than when queued; while the loader is not ready, the result
		// is discarded.
		if (asyncBigImageLoader.ready) {
			imageLoadListener.onImageLoad(key, position, bitmap);
		}
	}
	
}
