/*
 * Handles taps on a row's action area by calling the activity's startReplay, with index, status
 * and comment captured when the row was bound.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPostComment;

class ReplayClickListener implements View.OnClickListener {
    
    final CommunityTopicPostDetailAdapter adapter;
    
    final int index;
    
    final int status;    
    
    final CommunityTopicPostComment topicComment;
    
    ReplayClickListener(CommunityTopicPostDetailAdapter adapter, int index, int status, CommunityTopicPostComment topicComment){
        this.adapter = adapter;
        this.index = index;
        this.status = status;
        this.topicComment = topicComment;
    }
    
    @Override
    public void onClick(View v) {
        // Row 0, the post, always passes null; other rows pass their comment only when status is
        // 1, and otherwise the tap does nothing.
        if (index > 0) {
            if (status == 1) {
                adapter.activity.startReplay(topicComment);
            }
        } else {
            adapter.activity.startReplay(null);
        }
    }
}
