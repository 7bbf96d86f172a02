/*
 * On a long press asks TopicPostAdapter to confirm deleting the captured post at its list
 * position.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.domain.community.CommunityTopicPost;

/**
 * @description 帖子长按监听器
 */
class PostLongClickListener implements View.OnLongClickListener {

    final CommunityTopicPost post;
    final int position;
    final TopicPostAdapter adapter;

    PostLongClickListener(TopicPostAdapter adapter, CommunityTopicPost post, int position) {
        this.adapter = adapter;
        this.post = post;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.confirmDelete(post.getTopicPostId(), position);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }


}
