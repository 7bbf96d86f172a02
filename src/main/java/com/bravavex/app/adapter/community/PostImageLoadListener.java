/*
 * Receives finished image loads for CommunityPostReplyAdapter and puts each bitmap on the list
 * view whose tag still equals tag plus position.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class PostImageLoadListener implements ImageLoadCallback {
	
	final CommunityPostReplyAdapter adapter;
	
	PostImageLoadListener(CommunityPostReplyAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String tag, int position) {
		ImageView t = (ImageView) this.adapter.listView.findViewWithTag(tag+position);
		if(t != null) {
			t.setImageBitmap(bitmap);
			// Clearing the tag stops later loads from matching this view.
			t.setTag("");
		}
	}
}
