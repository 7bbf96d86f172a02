/*
 * Sets a loaded group avatar bitmap directly on the image view inside the adapter's red-pack
 * layout whose tag is the file id plus position.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class GroupAvatarLoadCallback implements ImageLoadCallback
{

    final ChatRoomAdapter adapter;

    GroupAvatarLoadCallback(ChatRoomAdapter a)
    {
        this.adapter = a;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String fileId, int position)
    {
        ImageView imageView = (ImageView) adapter.redPackLayout.findViewWithTag(fileId + position);
        // Logs the lookup result, which prints null when no view still carries the tag.
        LogUtil.logInfo(adapter.logTag, "加载头像：" + imageView + ",fileId:" + fileId);
        if (imageView != null)
        {
            imageView.setImageBitmap(bitmap);
            // Clearing the tag means a later lookup with the same key no longer matches this view.
            imageView.setTag("");
        }
    }

};
