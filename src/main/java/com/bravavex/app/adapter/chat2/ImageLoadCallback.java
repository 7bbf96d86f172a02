/*
 * Callback that puts a loaded bitmap into whichever image view in the adapter's list still carries
 * the url plus position tag.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback4;

class ImageLoadCallback implements ImageLoadCallback4 {

    final ChatRoomAdapter2 adapter;

    ImageLoadCallback(ChatRoomAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int position) {
        // The target is found by tag rather than by the passed view, so a recycled row with a new
        // tag is skipped. For example, "a.jpg" at position 3 matches tag "a.jpg3".
        ImageView view = (ImageView) adapter.listView.findViewWithTag(url + position);
        if (view != null) {
            adapter.setScaledBitmap(view, bitmap);
            // Clearing the tag stops a later callback with the same key from writing into this
            // view.
            view.setTag("");
        }
    }
}
