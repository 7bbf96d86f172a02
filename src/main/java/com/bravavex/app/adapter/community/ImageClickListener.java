/*
 * Opens the adapter's photo viewer in BIG size for the image id, type and resource info captured
 * when the listener was created, so what opens does not depend on the row's later state.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

/**
 * @description 图片点击监听器
 */
class ImageClickListener implements View.OnClickListener {

    final CommunityPostAdapter adapter;
    final String imageId;
    final int imageType;
    final ResourceType imageInfo;

    ImageClickListener(CommunityPostAdapter adapter, String imageId,
                       int imageType, ResourceType imageInfo) {
        this.adapter = adapter;
        this.imageId = imageId;
        this.imageType = imageType;
        this.imageInfo = imageInfo;
    }

    @Override
    public void onClick(View v) {
        adapter.openPhotoViewer(imageId, imageType, imageInfo, SizeType.BIG);
    }
}
