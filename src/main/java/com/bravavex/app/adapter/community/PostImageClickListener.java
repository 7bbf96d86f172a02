/*
 * Opens the adapter's photo viewer in BIG size for the post's image, always with image type 0.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.community.CommunityTopicPost;

/**
 * @description 帖子图片点击
 */
class PostImageClickListener implements View.OnClickListener {

    final CommunityPostAdapter adapter;
    final CommunityTopicPost post;
    final ResourceType imageInfo;

    PostImageClickListener(CommunityPostAdapter adapter, CommunityTopicPost post,
                           ResourceType imageInfo) {
        this.adapter = adapter;
        this.post = post;
        this.imageInfo = imageInfo;
    }

    @Override
    public void onClick(View v) {
        // The image id is read from the post at click time, not when the listener is built.
        adapter.openPhotoViewer(post.getPostImageId(), 0, imageInfo, SizeType.BIG);
    }
}
