/*
 * Image load callback that ignores the passed view and sets the bitmap only on the view in the
 * owner's xListView whose tag equals path plus taskId.
 */
package com.bravavex.app.adapter.routeline;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class TaggedImageLoader implements ImageLoadCallback {
   final EvaluateListAdapter owner;
   TaggedImageLoader(EvaluateListAdapter owner){
       this.owner = owner;
   }
   
    @Override
    public void imageLoad(ImageView mImageView, Bitmap bitmap, String path, int taskId) {
        // 只在带该标记的视图仍在列表中时设置图片
        if (owner.xListView == null) {
            return;
        }
        ImageView targetImageView = (ImageView) owner.xListView.findViewWithTag(path + taskId);
        if(targetImageView != null){
            targetImageView.setImageBitmap(bitmap);
            // Clearing the tag means this view no longer matches later lookups for the same path
            // and id until it is tagged again.
            targetImageView.setTag("");
        }
    }
}
