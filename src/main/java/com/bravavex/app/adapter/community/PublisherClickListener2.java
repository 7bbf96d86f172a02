/*
 * Avatar click handler: it opens the signed-in user's own page when the captured publisher id
 * matches the current user id, and otherwise that publisher's page by id.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

class PublisherClickListener2 implements View.OnClickListener {
	final CommunityPostGoodAdapter adapter;
	final String userId;

	PublisherClickListener2(final CommunityPostGoodAdapter adapter, final String userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		if (adapter.app.getUserInfo().getUserId().equals(userId)) {
			adapter.detailHelper.startUserMainPage();
		} else {
			adapter.detailHelper.startFriendMainPage(userId);
		}
	}
}
