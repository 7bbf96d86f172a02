/*
 * Groups the title, time, content and image views of one comment item with the
 * PostMyCommentAdapter that owns it.
 */
package com.bravavex.app.adapter.community;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
	TextView titleView;
	TextView timeView;
	TextView contentView;
	ImageView imageView;

	final PostMyCommentAdapter adapter;

	CommentViewHolder(PostMyCommentAdapter adapter) {
		this.adapter = adapter;
	}
}
