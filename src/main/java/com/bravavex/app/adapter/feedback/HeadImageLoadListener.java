package com.bravavex.app.adapter.feedback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * Callback for a head image load. Only applies the bitmap while a view tagged imageUrl+position is
 * still in the list.
 */
class HeadImageLoadListener implements ImageLoadCallback {


	final FeedbackDetailAdapter adapter;

	HeadImageLoadListener(FeedbackDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap,String imageUrl, int position) {

		ImageView view = (ImageView) adapter.xListView.findViewWithTag(imageUrl+position);
		if (view != null) {
			// The bitmap goes to the view currently tagged with this key, which may differ from
			// the imageView the loader passed in.
			view.setImageBitmap(bitmap);
			// Clearing the tag stops later lookups by this key from finding the view.
			view.setTag("");
		}
	}

}
