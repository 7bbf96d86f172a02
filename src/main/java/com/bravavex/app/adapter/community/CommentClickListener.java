/*
 * Forwards a click on its view to the adapter's commentHelper.itemOnClick, passing the comment
 * fixed at construction, so each view reports its own comment.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPostComment;

class CommentClickListener implements View.OnClickListener {
	final PostMyCommentAdapter adapter;
	final CommunityTopicPostComment comment;

	CommentClickListener(PostMyCommentAdapter adapter,
			CommunityTopicPostComment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		this.adapter.commentHelper.itemOnClick(this.comment);
	}
}
