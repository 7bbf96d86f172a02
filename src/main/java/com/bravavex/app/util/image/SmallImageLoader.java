/*
 * Small image loader that adds two entry points to AsyncSmallImageLoader. loadImage forwards every
 * argument to loadBitmap and appends a fixed false as the last argument. release calls detach.
 */
package com.bravavex.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

/**
 * 小图加载 (同 {@link AsyncSmallImageLoader})
 */
public class SmallImageLoader extends AsyncSmallImageLoader {

	public SmallImageLoader(BaseApplication application) {
		super(application);
	}

	/** 加载图片，有缓存时直接返回，否则下载后回调 */
	public Bitmap loadImage(Context context, int position, ImageView imageView, String key, ResourceType imageType,
			SizeType imageSize, ImageLoadCallback imageLoadCallback) {
		// The returned Bitmap is loadBitmap's result, and the callback is passed along unchanged.
		return loadBitmap(context, position, imageView, key, imageType, imageSize, imageLoadCallback, false);
	}

	public void release() {
		// release does nothing beyond detach.
		detach();
	}
}
