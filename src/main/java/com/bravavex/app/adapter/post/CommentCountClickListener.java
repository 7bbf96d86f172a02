/*
 * Opens the comment page for the captured post through reportHelper. PostAdapter attaches it to a
 * row's header area, so tapping the header behaves like tapping the comment button.
 */
package com.bravavex.app.adapter.post;

import android.view.View;

import com.bravavex.app.domain.post.PostVO;

/**
 * 进入评论
 *
 */
class CommentCountClickListener implements View.OnClickListener {
	final PostAdapter adapter;
	final PostVO post;

	CommentCountClickListener(PostAdapter adapter, PostVO post) {
		this.adapter = adapter;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		adapter.reportHelper.startCommentPage(post);
	}
}
