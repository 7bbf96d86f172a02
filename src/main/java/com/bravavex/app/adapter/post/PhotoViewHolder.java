/*
 * Pairs the common post view holder with the picture view that only image rows have.
 */
package com.bravavex.app.adapter.post;

import com.bravavex.app.widget.ScaleImageView;

/**
 * ViewHolder对象模型
 */
class PhotoViewHolder {
	final PostAdapter adapter;

	PhotoViewHolder(PostAdapter adapter) {
		this.adapter = adapter;
	}

	PostViewHolder holder;
	ScaleImageView photo;
}
