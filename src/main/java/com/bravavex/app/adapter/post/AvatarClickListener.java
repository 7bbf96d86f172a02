/*
 * Opens a main page for the user whose avatar was clicked. The own-user page opens when the ID
 * matches the application's user info; otherwise the friend page opens for that ID.
 */
package com.bravavex.app.adapter.post;

import android.view.View;

/**
 * 点击头像事件
 * 
 */
class AvatarClickListener implements View.OnClickListener {

	final PostAdapter adapter;
	final String userId;

	AvatarClickListener(PostAdapter adapter, String userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		// equals is called on the application user's ID, so that ID must be non-null. A null
		// userId field simply takes the friend-page branch.
		if (adapter.application.getUserInfo().getUserId().equals(userId)) {
			adapter.reportHelper.startUserMainPage();
		} else {
			adapter.reportHelper.startFriendMainPage(userId);
		}
	}

}
