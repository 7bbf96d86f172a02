/*
 * Delivers a loaded avatar to whichever row view still carries the tag of path followed by
 * position, then clears that tag.
 */
package com.bravavex.app.adapter.friend;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 动态获取头像监听器
 *
 *
 */
class DynamicImageLoadListener implements ImageLoadCallback {

	final CorrelationWithMeAdapter adapter;
	
	DynamicImageLoadListener(CorrelationWithMeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView v, Bitmap bm, String path, int position) {
		// If the row has been rebound to another item, no view matches the key and the bitmap is
		// not applied.
		ImageView iv = (ImageView) adapter.listView.findViewWithTag(path + position);
		if (iv != null) {
			iv.setImageBitmap(bm);
			iv.setTag("");
		}
	}
	
	
}
