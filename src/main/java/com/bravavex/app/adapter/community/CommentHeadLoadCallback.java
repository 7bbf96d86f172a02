/*
 * Draws a late-loaded avatar into whichever list row still carries the tag imgId + index that the
 * adapter set before loading.
 */
package com.bravavex.app.adapter.community;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.CircularImage;

class CommentHeadLoadCallback implements ImageLoadCallback {
    
    final CommunityTopicPostDetailAdapter adapter;
    
    CommentHeadLoadCallback(CommunityTopicPostDetailAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String imgId, int index) {
        // 通过TAG找到当前View
        CircularImage View = (CircularImage) adapter.listView.findViewWithTag(imgId + index);
        // 如果View存在，显示获取到的图片
        if (View != null) {
            View.setImageBitmap(bitmap);
            View.setTag("");
        } 
    }
}
