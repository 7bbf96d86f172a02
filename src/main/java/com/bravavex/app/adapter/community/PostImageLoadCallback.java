/*
 * Finishes an asynchronous post-image load. It rebuilds the tag loadPostImage set (image id, then
 * row position, then image index), finds that view in the adapter's list and fits the bitmap with
 * setFittedBitmap. If the row was recycled, no view matches and the bitmap is dropped.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class PostImageLoadCallback implements ImageLoadCallback {
	final CommunityPostGoodAdapter adapter;
	final int index;

	PostImageLoadCallback(final CommunityPostGoodAdapter adapter, final int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String imageId, int position) {
		try {
			ImageView findViewWithTag = (ImageView) adapter.listView.findViewWithTag(imageId + position + index);
			if (findViewWithTag != null) {
				adapter.setFittedBitmap(findViewWithTag, bitmap);
			}
		} catch (Exception e) {
			LogUtil.logError("CommunityPostGoodAdapter", "", e);
		}
	}
}
