package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.CircularImage;

/**
 * @description: 圆形image加载回调
 */
class CircularImageCallback implements ImageLoadCallback {

    final CommunityTopicPostDetailAdapter owner;

    CircularImageCallback(CommunityTopicPostDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageId, int type) {
        // The bitmap goes to the view that still carries the tag, and its tag is then cleared so
        // later lookups miss it.
        CircularImage tempView = (CircularImage) owner.listView.findViewWithTag(imageId + type);
        if (tempView != null) {
            tempView.setImageBitmap(bitmap);
            tempView.setTag("");
        }
    }
}
