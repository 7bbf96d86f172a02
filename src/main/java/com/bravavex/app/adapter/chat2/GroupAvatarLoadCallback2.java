/*
 * Sets a loaded bitmap unscaled on the list image view still tagged with the file id plus row
 * position.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class GroupAvatarLoadCallback2 implements ImageLoadCallback
{
    final ChatRoomAdapter adapter;

    GroupAvatarLoadCallback2(ChatRoomAdapter a)
    {
        this.adapter = a;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String fileId, int position)
    {
        // The passed view is ignored, so the bitmap lands only on a view still keyed to this load,
        // or nowhere.
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(fileId + position);
        if (imageView != null)
        {
            imageView.setImageBitmap(bitmap);
            imageView.setTag("");
        }
    }

};
