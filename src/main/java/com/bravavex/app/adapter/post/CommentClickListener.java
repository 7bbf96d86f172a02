/*
 * Opens the comment page, through the adapter's reportHelper, for the post captured when the row
 * was bound.
 */
package com.bravavex.app.adapter.post;

import android.view.View;

import com.bravavex.app.domain.post.PostVO;

/**
 * 评论点击事件
 *
 */
class CommentClickListener implements View.OnClickListener {
	final PostAdapter adapter;
	final PostVO post;

	CommentClickListener(PostAdapter adapter, PostVO post) {
		this.adapter = adapter;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		adapter.reportHelper.startCommentPage(post);
	}
}
