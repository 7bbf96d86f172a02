/*
 * Click handler for a post row's delete area: it keeps the post id captured at bind time and
 * passes it to the main activity's deletePost.
 */
package com.bravavex.app.adapter.feed;

import android.view.View;

class DeletePostClickListener implements View.OnClickListener {

	final UserMainPostAdapter adapter;
	final long postId;

	DeletePostClickListener(UserMainPostAdapter userMainPostAdapter, long postId) {
		adapter = userMainPostAdapter;
		this.postId = postId;
	}

	@Override
	public void onClick(View v) {
		adapter.mainActivity.deletePost(postId);
	}
}
