/*
 * Sets a loaded head image on the row in PostListAdapter's list view whose tag equals url plus
 * position, then clears the tag. A recycled row carrying another tag is left alone.
 */
package com.bravavex.app.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class PostHeadImageCallback implements ImageLoadCallback {
    final PostListAdapter adapter;

    PostHeadImageCallback(PostListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String imageUrl, int position) {
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(imageUrl+position);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag("");
        }
    }
}
