/*
 * Image load callback that sets the loaded bitmap on the target view. It does nothing when either
 * the view or the bitmap is null, so a failed load leaves the current image in place.
 */
package com.bravavex.app.service.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 图片加载监听器
 *
 */
class ShareImageLoadCallback implements ImageLoadCallback {
	final ShareCommonHelper holder;
	ShareImageLoadCallback(ShareCommonHelper holder) {
		this.holder = holder;
	}
	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap,
			String imageurl, int loadImageType) {
		if (imageView != null) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
