/*
 * Image load callback that sets the bitmap directly on the view it is given, ignoring path and
 * position and doing no tag lookup.
 */
package com.bravavex.app.adapter.routeline;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

 class PlainImageLoader implements ImageLoadCallback {
        final EvaluateListAdapter owner;
        PlainImageLoader(EvaluateListAdapter owner){
            this.owner = owner;
        }
    @Override
    public void imageLoad(ImageView mImageView, Bitmap bitmap, String path, int position) {
        mImageView.setImageBitmap(bitmap);
    }
}
