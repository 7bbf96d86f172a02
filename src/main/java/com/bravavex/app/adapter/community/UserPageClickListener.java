/*
 * Chooses between two activity pages for a tapped avatar by comparing the captured id with the
 * signed-in user's id.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

class UserPageClickListener implements View.OnClickListener {
    
    final CommunityTopicPostDetailAdapter adapter;
    
    final String userId;
    
    UserPageClickListener(CommunityTopicPostDetailAdapter adapter, String userId){
        this.adapter = adapter;
        this.userId = userId;
    }
    @Override
    public void onClick(View arg0) {
        // A null captured id never matches, so it goes to startFriendMainPage.
        if (adapter.application.getUserInfo().getUserId().equals(userId)) {
            adapter.activity.startUserMainPage();
        } else{
            adapter.activity.startFriendMainPage(userId);
        }
    }
}
