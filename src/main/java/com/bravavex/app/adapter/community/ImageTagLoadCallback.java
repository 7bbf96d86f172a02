package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * @description 图片加载回调
 */
class ImageTagLoadCallback implements ImageLoadCallback {

    final CommunityPostAdapter adapter;

    ImageTagLoadCallback(CommunityPostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageId, int type) {
        try {
            // Unlike the other tag callbacks, the bitmap goes to the found view through
            // showScaledBitmap, not to the passed view. Errors are logged.
            ImageView tempView = (ImageView) adapter.listView.findViewWithTag(imageId + type);
            if (tempView != null) {
                adapter.showScaledBitmap(tempView, bitmap);
            }
        } catch (Exception e) {
            LogUtil.logError(CommunityPostAdapter.TAG, "", e);
        }
    }
}
