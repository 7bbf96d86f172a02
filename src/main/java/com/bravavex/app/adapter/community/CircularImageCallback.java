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
        // The tag lookup only checks that this image is still on screen. The bitmap goes to the
        // passed view, and its tag is then cleared so later lookups miss it.
        CircularImage tempView = (CircularImage) owner.listView.findViewWithTag(imageId + type);
        if (tempView != null) {
            view.setImageBitmap(bitmap);
            view.setTag("");
        }
    }
}
