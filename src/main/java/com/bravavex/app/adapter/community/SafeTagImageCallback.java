/*
 * Same lookup as SafeImageCallback: the view argument is ignored, the list view is searched for
 * imageId + type, and any exception is logged under CommunityPostAdapter.TAG instead of thrown.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * @description 安全的打标签的图片加载回调
 */
class SafeTagImageCallback implements ImageLoadCallback {

    final CommunityPostAdapter adapter;

    SafeTagImageCallback(CommunityPostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageId,
                          int type) {
        try {
            ImageView tempView = (ImageView) adapter.listView
                    .findViewWithTag(imageId + type);
            // The view that still carries the tag gets the bitmap.
            if (tempView != null) {
                tempView.setImageBitmap(bitmap);
                // The tag is cleared after drawing so a later callback with the same key skips
                // this view.
                tempView.setTag("");
            }
        } catch (Exception e) {
            LogUtil.logError(CommunityPostAdapter.TAG, "", e);
        }
    }
}
