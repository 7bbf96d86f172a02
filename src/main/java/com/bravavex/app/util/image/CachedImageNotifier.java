/*
 * Delivers a bitmap found in cache to the listener when run on the loader's handler, but only if
 * the loader is ready at that moment; otherwise the callback is dropped and not retried.
 */
package com.bravavex.app.util.image;

import android.graphics.Bitmap;

class CachedImageNotifier implements Runnable {
	final AsyncBigImageLoader owner;
    final ImageLoadListener listener;
    final String key;
    final Integer index;
    final Bitmap bitmap;
    CachedImageNotifier(AsyncBigImageLoader owner, ImageLoadListener mListener, String mImageFileId, Integer mPosition, Bitmap bmp) {
        this.owner = owner;
        this.listener = mListener;
        this.key = mImageFileId;
        this.index = mPosition;
        this.bitmap = bmp;
    }

    @Override
    public void run() {
        if(owner.ready)
        	listener.onImageLoad(key, index, bitmap);
    }
}
