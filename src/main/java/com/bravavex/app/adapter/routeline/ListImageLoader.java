/*
 * Image load callback that ignores the passed view and looks up its target by tag in the owner's
 * xListView, so the bitmap lands only on a row still tagged with path plus position.
 */
package com.bravavex.app.adapter.routeline;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

 class ListImageLoader implements ImageLoadCallback {
        final EvaluateListAdapter owner;
        ListImageLoader(EvaluateListAdapter owner){
            this.owner = owner;
        }
    @Override
    public void imageLoad(ImageView mImageView, Bitmap bitmap,String path, int position) {
        if (owner.xListView == null) {
            return;
        }
        // For path p and position 3 the tag is p3; clearing the tag after setting the bitmap stops
        // a later load with that tag from hitting this view.
        ImageView targetImageView = (ImageView) owner.xListView.findViewWithTag(path+position);
        if(targetImageView != null){
            targetImageView.setImageBitmap(bitmap);
            targetImageView.setTag("");
        }
    }
}
