/*
 * Opens CommunityTopicPostDetailActivity for the captured post with request code 1, then adds one
 * to the post's visit count in memory and starts SaveCommunityPostVisitHisTask for the post id on
 * the shared executor.
 */
package com.bravavex.app.adapter.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.community.publish.SaveCommunityPostVisitHisTask;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;

/**
 * @description 帖子点击监听器
 */
class PostClickListener3 implements View.OnClickListener {

    final TopicPostAdapter adapter;
    final CommunityTopicPost post;

    PostClickListener3(TopicPostAdapter adapter, CommunityTopicPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity,
                CommunityTopicPostDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicPost", post);
        intent.putExtras(bundle);
        adapter.activity.startActivityForResult(intent, 1);
        // The new count lives only in the post object; nothing here asks the adapter to redraw, so
        // the row shows it on its next bind.
        post.setPostVisitCount(post.getPostVisitCount() + 1);
        new SaveCommunityPostVisitHisTask(adapter.activity, adapter.app,
            post.getTopicPostId(), 0)
            .executeOnExecutor(TaskExecutors.EXECUTOR);
    }
}
