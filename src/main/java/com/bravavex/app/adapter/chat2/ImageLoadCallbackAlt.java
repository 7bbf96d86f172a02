/*
 * Callback that puts a loaded bitmap into whichever image view in the adapter's list still carries
 * the url plus position tag.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback4;

class ImageLoadCallbackAlt implements ImageLoadCallback4 {

    final ChatRoomAdapter2 adapter;

    ImageLoadCallbackAlt(ChatRoomAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int position) {
        // Finds the target by tag rather than by the passed view, so a recycled row now tagged for
        // other content is skipped. For example, url "a.jpg" at position 3 matches "a.jpg3".
        ImageView view = (ImageView) adapter.listView.findViewWithTag(url + position);
        if (view != null) {
            adapter.setScaledBitmap(view, bitmap);
            // Clearing the tag stops a repeat callback with the same key from overwriting this
            // view.
            view.setTag("");
        }
    }
}
