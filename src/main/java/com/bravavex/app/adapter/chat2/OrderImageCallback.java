package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * Draws a loaded content image only while some view in the list still carries the tag imageUrl +
 * position that was set when the load began. The bitmap goes to that view.
 */
class OrderImageCallback implements ImageLoadCallback {
    final ReleaseOrderAdapter3 adapter;
    final ReleaseOrderViewHolder2 holder;

    OrderImageCallback(ReleaseOrderAdapter3 adapter, ReleaseOrderViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String imageUrl, int position) {
        ImageView imageView1 = (ImageView) this.adapter.listView.findViewWithTag(imageUrl + position);
        if (imageView1 != null) {
            imageView1.setImageBitmap(bitmap);
        }
    }
}
