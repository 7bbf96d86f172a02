/*
 * Forwards the comment of a clicked comment row to the hosting activity's commentItemOnClick.
 */
package com.bravavex.app.adapter.publish;

import android.view.View;

import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.ui.comment.PublicCommentsActivity;

class CommentClickListener implements android.view.View.OnClickListener{
	
	final PostCommentAdapter adapter;
	final CommentVO comment;
	
	CommentClickListener(PostCommentAdapter adpt,CommentVO comment){
		this.adapter = adpt;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		// The adapter must be built with a PublicCommentsActivity, or this cast throws
		// ClassCastException on click.
		PublicCommentsActivity act = (PublicCommentsActivity)adapter.mActivity;
		act.commentItemOnClick(comment);
	}
	
}
