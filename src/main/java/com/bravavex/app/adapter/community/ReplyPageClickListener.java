/*
 * Handles taps on a row's user area by calling the activity's startReplPage, with index, status
 * and comment captured when the row was bound.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPostComment;

class ReplyPageClickListener implements View.OnClickListener {
    
    final CommunityTopicPostDetailAdapter adapter;
    
    final int index;
    
    final int status;    
    
    final CommunityTopicPostComment topicComment;
    
    ReplyPageClickListener(CommunityTopicPostDetailAdapter adapter, int index, int status, CommunityTopicPostComment topicComment){
        this.adapter = adapter;
        this.index = index;
        this.status = status;
        this.topicComment = topicComment;
    }
    
    @Override
    public void onClick(View v) {
        // Row 0 always passes null; any other row passes its comment only when status is 1 and
        // otherwise ignores the tap.
        if (index > 0) {
            if (status == 1) {
                adapter.activity.startReplPage(topicComment);
            }
        } else {
            adapter.activity.startReplPage(null);
        }
    }
}
