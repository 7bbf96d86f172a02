/*
 * Opens the detail page, through detailHelper, for the post captured at bind time; each bind
 * creates a fresh listener, so a recycled row opens its current post.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPost;

class PostClickListener4 implements View.OnClickListener {
	final CommunityPostGoodAdapter adapter;
	final CommunityTopicPost post;

	PostClickListener4(final CommunityPostGoodAdapter adapter, final CommunityTopicPost post) {
		this.adapter = adapter;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		adapter.detailHelper.startDetailPage(post);
	}
}
