/*
 * Shows a head image that was loaded in the background on the row that asked for it, and records
 * it in the adapter's headBitmap.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class HeadImageCallback2 implements ImageLoadCallback {
    final ReleaseOrderAdapter4 adapter;
    
    HeadImageCallback2(ReleaseOrderAdapter4 order_adapter) {
        this.adapter = order_adapter;
    }
    
    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String imageURL, int bidx) {
        // bindOrder tags the head view with the url, so a recycled row that now shows another
        // order fails this check and keeps its own image; a null bitmap is never drawn.
        if (bitmap != null && imageURL.equals(imageView.getTag())) {
            this.adapter.headBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        }
    }
}
