/*
 * Image-load callback for CommunityPostAdapter that finds its target in the list view by tag
 * instead of using the view argument.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * @description 安全的打标签的图片加载回调
 */
class SafeImageCallback implements ImageLoadCallback {

    final CommunityPostAdapter adapter;

    SafeImageCallback(CommunityPostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageId, int type) {
        try {
            // The bitmap goes to the view that still carries imageId + type.
            // Failures are logged and swallowed.
            ImageView tempView = (ImageView) adapter.listView.findViewWithTag(imageId
                + type);
            if (tempView != null) {
                tempView.setImageBitmap(bitmap);
                // Clearing the tag means a second callback for the same id and type no longer
                // finds this view.
                tempView.setTag("");
            }
        } catch (Exception e) {
            LogUtil.logError(CommunityPostAdapter.TAG, "", e);
        }
    }
}
