/*
 * Image-load callback that puts a loaded avatar bitmap into the list row whose tag still matches,
 * finding that view through the adapter's list view.
 */
package com.bravavex.app.adapter.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class AvatarImageLoadListener implements ImageLoadCallback {
    final ChatMsgAdapter adapter;

    AvatarImageLoadListener(ChatMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String fileId, int defaultResource) {
        //判断listview中是否存在此ImageView
        ImageView imgTmp = (ImageView) adapter.listView.findViewWithTag(fileId + defaultResource);
        LogUtil.logInfo(adapter.TAG, "加载头像：" + imgTmp + ",fileId:" + fileId);
        // The lookup key is fileId with defaultResource appended: "abc" and 7 give "abc7". A null
        // view means no row carries that tag now, so the bitmap is dropped.
        if(imgTmp != null){
            imgTmp.setImageBitmap(bitmap);
            // Clearing the tag stops a later lookup with the same key from matching this view
            // again.
            imgTmp.setTag("");
        }
    }
}
