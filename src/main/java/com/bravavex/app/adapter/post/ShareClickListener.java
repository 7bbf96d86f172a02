/*
 * Passes the post captured at bind time to reportHelper.share when the share area is tapped.
 */
package com.bravavex.app.adapter.post;

import android.view.View;

import com.bravavex.app.domain.post.PostVO;

/**
 * 分享点击事件
 * 
 */
class ShareClickListener implements View.OnClickListener {
	final PostAdapter adapter;
	final PostVO post;

	ShareClickListener(PostAdapter adapter, PostVO post) {
		this.adapter = adapter;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		adapter.reportHelper.share(post);
	}
}
