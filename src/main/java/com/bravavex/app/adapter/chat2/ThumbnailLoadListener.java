/*
 * Callback for thumbnail loads that finds its target view by tag inside the adapter's list view
 * instead of using the view it is handed.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ThumbnailLoadListener implements ImageLoadCallback {
    final ReleaseOrderAdapter2 adapter;
    final ReleaseTaskViewHolder holder;

    ThumbnailLoadListener(ReleaseOrderAdapter2 adapter,
            ReleaseTaskViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void imageLoad(ImageView v, Bitmap bitmap, String imagePath,
            int position) {
        // The key rebuilds the image id plus position tag set in bindOrder. If the row was rebound
        // or its tag was cleared after an immediate hit, nothing is found and the update is
        // skipped.
        ImageView iv = (ImageView) adapter.listView.findViewWithTag(imagePath
                + position);
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
    }
}
