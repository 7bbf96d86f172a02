/*
 * Puts an avatar bitmap into its list row once the small-image loader finishes. The row is found
 * by the tag bindPost set, image id plus position, so a row already recycled for another post no
 * longer matches and is left alone.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class AvatarLoadCallback implements ImageLoadCallback {
	final CommunityPostGoodAdapter adapter;

	AvatarLoadCallback(final CommunityPostGoodAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String imageId, int position) {
		try {
			ImageView findViewWithTag = (ImageView) adapter.listView.findViewWithTag(imageId + position);
			if (findViewWithTag != null) {
				findViewWithTag.setImageBitmap(bitmap);
				// Clearing the tag stops this row from matching any later lookup for the same
				// image id and position.
				findViewWithTag.setTag("");
			}
		} catch (Exception e) {
			LogUtil.logError("CommunityPostGoodAdapter", "", e);
		}
	}
}
