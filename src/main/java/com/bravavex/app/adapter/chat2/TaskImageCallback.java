/*
 * Delivers a picture loaded in the background by searching the adapter's list view for the view
 * tagged with the image id joined to the index. The bitmap therefore lands on whichever row
 * currently carries that tag, and nothing is drawn when no row does.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class TaskImageCallback implements ImageLoadCallback {
    final ReleaseOrderAdapter4 adapter;
    final OrderViewHolder holder;
    
    TaskImageCallback(ReleaseOrderAdapter4 releaseorderadapter, OrderViewHolder holder) {
        this.adapter = releaseorderadapter;
        this.holder = holder;
    }
    
    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String imageId, int bidx) {
        // With image id "p9" and index 4 the search key is "p94", the tag bindOrder gives the row
        // at position 4.
        ImageView i = (ImageView) this.adapter.listView.findViewWithTag(imageId + bidx);
        if (i != null) {
            i.setImageBitmap(bitmap);
        }
    }
}
