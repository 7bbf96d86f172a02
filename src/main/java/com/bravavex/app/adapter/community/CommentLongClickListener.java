/*
 * Forwards a long press on its view to the adapter's commentHelper.itemOnLongClick, with the
 * comment captured at construction.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPostComment;

class CommentLongClickListener implements View.OnLongClickListener {
	final PostMyCommentAdapter adapter;
	final CommunityTopicPostComment comment;

	CommentLongClickListener(PostMyCommentAdapter adapter,
			CommunityTopicPostComment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public boolean onLongClick(View v) {
		this.adapter.commentHelper.itemOnLongClick(this.comment);
		// Returning true consumes the long press, so no ordinary click is dispatched for it.
		return true;
	}
}
