/*
 * Hands a loaded bitmap to the adapter's setFitBitmap for the list image view tagged with the file
 * id plus row position.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class GroupAvatarLoadCallback3 implements ImageLoadCallback
{
    final ChatRoomAdapter adapter;

    GroupAvatarLoadCallback3(ChatRoomAdapter a)
    {
        this.adapter = a;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String fileId, int position)
    {
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(fileId + position);
        if (imageView != null)
        {
            adapter.setFitBitmap(imageView, bitmap);
            // Resetting the tag to empty stops a repeated lookup with this key from matching the
            // view again.
            imageView.setTag("");
        }
    }

};
