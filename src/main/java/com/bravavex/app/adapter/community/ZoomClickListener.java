/*
 * Opens the owner's photo viewer in BIG size for the image id, type and resource info captured
 * when the listener was created, so what opens does not depend on the row's later state.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

/**
 * @description: 放大Listener
 */
class ZoomClickListener implements View.OnClickListener {

    final CommunityTopicPostDetailAdapter owner;
    final String imageId;
    final int imageType;
    final ResourceType imageInfo;

    ZoomClickListener(CommunityTopicPostDetailAdapter owner, String imageId, int imageType, ResourceType imageInfo) {
        this.owner = owner;
        this.imageId = imageId;
        this.imageType = imageType;
        this.imageInfo = imageInfo;
    }

    @Override
    public void onClick(View v) {
        owner.openPhotoViewer(imageId, imageType, imageInfo, SizeType.BIG);
    }
}
