/*
 * Adds the image view to the shared post widgets and keeps its own reference to the owning
 * adapter.
 */
package com.bravavex.app.adapter.feed;

import com.bravavex.app.widget.ScaleImageView;

class PostImageViewHolder extends BasePostViewHolder {
	final UserMainPostAdapter owner2;

	ScaleImageView imageView;

	PostImageViewHolder(UserMainPostAdapter owner) {
		super(owner);
		owner2 = owner;
	}

}
