/*
 * Opens the detail page for one post: a click calls the adapter's replyHelper.startDetailPage with
 * the post captured when the listener was built.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPost;

class PostClickListener implements View.OnClickListener {
	final CommunityPostReplyAdapter adapter;
	final CommunityTopicPost post;
	
	PostClickListener(CommunityPostReplyAdapter adapter, CommunityTopicPost post) {
		this.adapter = adapter;
		this.post = post;
	}
	
	@Override
	public void onClick(View view) {
		this.adapter.replyHelper.startDetailPage(this.post);
	}
}
