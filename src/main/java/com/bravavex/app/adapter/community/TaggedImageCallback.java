/*
 * For CommunityTopicPostDetailAdapter, finds the list view tagged imageId + type + index and shows
 * the bitmap through the owner's showCenterCropBitmap; the view argument is unused.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * @description: 打标签的图片
 */
class TaggedImageCallback implements ImageLoadCallback {

    final CommunityTopicPostDetailAdapter owner;
    final int index;

    TaggedImageCallback(CommunityTopicPostDetailAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageId, int type) {
        ImageView tempView = (ImageView) owner.listView.findViewWithTag(imageId + type + index);
        // The tag is left in place and no exception is caught here, unlike the logging callbacks.
        if (tempView != null) {
            owner.showCenterCropBitmap(tempView, bitmap);
        }
    }
}
