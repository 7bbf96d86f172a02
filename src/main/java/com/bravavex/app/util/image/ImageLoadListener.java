/*
 * Listener that receives a key, its position and the loaded bitmap, which may be null.
 */
package com.bravavex.app.util.image;

import android.graphics.Bitmap;

/**
 * 异步图片加载完后回调接口
 * 
 *
 */
public interface ImageLoadListener {
	
	public void onImageLoad(String key, Integer position, Bitmap bitmap);

}
