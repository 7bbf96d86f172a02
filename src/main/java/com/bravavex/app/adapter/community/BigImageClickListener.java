/*
 * Click handler for one preview image of a post. It passes the post's whole colon-joined id
 * string, this image's index and its resource type to the adapter's openPhoto, and always asks for
 * the big size.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class BigImageClickListener implements View.OnClickListener {
	final CommunityPostGoodAdapter adapter;
	final String imageIds;
	final int index;
	final ResourceType resourceType;

	BigImageClickListener(final CommunityPostGoodAdapter adapter, final String imageIds, final int index, final ResourceType resourceType) {
		this.adapter = adapter;
		this.imageIds = imageIds;
		this.index = index;
		this.resourceType = resourceType;
	}

	@Override
	public void onClick(View v) {
		adapter.openPhoto(imageIds, index, resourceType, SizeType.BIG);
	}
}
