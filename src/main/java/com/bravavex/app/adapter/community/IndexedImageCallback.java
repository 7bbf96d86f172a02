/*
 * Puts a loaded bitmap into the list view whose tag is imageId, type and index joined as one
 * string, for example "p1", 0 and 2 give "p102"; the view argument is ignored.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * @description 带索引的图片加载回调
 */
class IndexedImageCallback implements ImageLoadCallback {

    final CommunityPostAdapter adapter;
    final int index;

    IndexedImageCallback(CommunityPostAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageId, int type) {
        ImageView tempView = (ImageView) adapter.listView
                .findViewWithTag(imageId + type + index);
        // With no matching view nothing is drawn, and a found view keeps its tag.
        if (tempView != null) {
            adapter.fitBitmapToView(tempView, bitmap);
        }
    }
}
