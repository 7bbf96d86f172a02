/*
 * Opens the photo viewer for a post whose image has finished loading, using the callback's adapter
 * and post, at index 0 with the post-image resource type and big size.
 */
package com.bravavex.app.adapter.feed;

import android.view.View;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;

class PostImageClickListener implements View.OnClickListener{


	final PostImageLoadCallback parent;

	PostImageClickListener(PostImageLoadCallback postImageLoadCallback) {
		parent = postImageLoadCallback;
	}
	@Override
	public void onClick(View view) {
		parent.adapter.postUtil
				.openPhotoViewer(parent.post.getImagePath(), 0,ResourceType.IMAGE_POST, SizeType.BIG);
	}
}
