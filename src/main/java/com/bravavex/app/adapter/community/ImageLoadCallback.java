/*
 * Delivers async avatar loads only to a row that still asks for them, matched by the url+position
 * tag set in bindItem.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.cache.ImageLoadListener;
import com.bravavex.app.widget.CircularImage;

class ImageLoadCallback implements ImageLoadListener {

	final CommunityTopicPostAdapter adapter;

	ImageLoadCallback(CommunityTopicPostAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * If the row has since been rebound to another item, its tag differs, the lookup returns null
	 * and the bitmap is dropped; clearing the tag stops a second match.
	 */
	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String url,
			int position) {
		CircularImage imageViewByTag = (CircularImage) adapter.listView
				.findViewWithTag(url + position);
		if (imageViewByTag != null) {
				imageViewByTag.setImageBitmap(bitmap);
			imageViewByTag.setTag("");
		}
	}

}
