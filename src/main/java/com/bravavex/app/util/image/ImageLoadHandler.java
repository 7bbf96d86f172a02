/*
 * Handler that turns a LoadTask message into a callback on the thread whose Looper it was created
 * on.
 */
package com.bravavex.app.util.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 
 * 异步图片加载消息处理类
 * 
 *
 */
class ImageLoadHandler extends Handler{

	AsyncSmallImageLoader owner;
	ImageLoadCallback callback;
	ImageView imageView;
	String url;
	
	ImageLoadHandler(AsyncSmallImageLoader owner, ImageLoadCallback callback, ImageView imageView,String url) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.imageView = imageView;
		this.url=url;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj carries the bitmap and arg1 the position, as set by LoadTask.sendBitmap; the key
		// is the URL captured at construction.
		callback.imageLoad(imageView,(Bitmap) msg.obj, url,msg.arg1);
		super.handleMessage(msg);
	}
	
}
