/*
 * Hands the post captured at construction to the adapter's topicHelp.startDetailPage on click; it
 * keeps no other state.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPost;

/**
 * @description 帖子详情点击监听器
 */
class PostDetailClickListener implements View.OnClickListener {

	final CommunityPostAdapter adapter;
	final CommunityTopicPost post;

	PostDetailClickListener( CommunityPostAdapter adapter, CommunityTopicPost post ) {
		this.adapter = adapter;
		this.post = post;
	}

	@Override
	public void onClick( View v ) {
		adapter.topicHelp.startDetailPage( post );
	}
}
