/*
 * Delivers a loaded head image to whichever row of the adapter's XListView still carries the tag
 * url plus position, then clears that tag. Once onDestroy has nulled the list view, it does
 * nothing.
 */
package com.bravavex.app.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class HeadImageCallback implements ImageLoadCallback {
    final AbstractXListViewAdapter adapter;

    HeadImageCallback(AbstractXListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageUrl, int position) {
        if (adapter.xListView == null) {
            return;
        }
        ImageView imageView = (ImageView) adapter.xListView.findViewWithTag(imageUrl+position);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag("");
        }
    }
}
