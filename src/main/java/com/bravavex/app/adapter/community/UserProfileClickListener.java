/*
 * Opens the current user's own main page when the captured id equals the signed-in user's id, and
 * that user's friend main page otherwise.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

/**
 * @description 用户个人资料监听器
 */
class UserProfileClickListener implements View.OnClickListener {

    final CommunityPostAdapter adapter;
    final String userId;

    UserProfileClickListener(CommunityPostAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // A null captured id never equals, so it leads to the friend page.
        if (adapter.app.getUserInfo().getUserId().equals(userId)) {
            adapter.topicHelp.startUserMainPage();
        } else {
            adapter.topicHelp.startFriendMainPage(userId);
        }
    }
}
