package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * Stores each non-null head image in the adapter's shared headBitmap and draws it into the view
 * the loader passes, unless that view was rebound to another url. Null results are ignored.
 */
class HeadImageCallback implements ImageLoadCallback {
    final ReleaseOrderAdapter3 adapter;

    HeadImageCallback(ReleaseOrderAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String imageUrl, int position) {
        if (bitmap != null && imageUrl.equals(imageView.getTag())) {
            this.adapter.headBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        }
    }
}
