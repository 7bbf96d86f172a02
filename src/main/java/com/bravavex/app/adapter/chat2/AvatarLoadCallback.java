/*
 * Draws a loaded avatar bitmap, through the adapter's showBitmap, into the list image view still
 * tagged with the file id plus row position.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class AvatarLoadCallback implements ImageLoadCallback
{

    final ChatRoomAdapter3 adapter;

    AvatarLoadCallback(ChatRoomAdapter3 adp)
    {
        adapter = adp;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String fileId, int position)
    {
        // The key is plain string joining: file id a1 with position 7 gives a17, and the passed
        // view is ignored in favour of this lookup.
        ImageView imageView = (ImageView) adapter.listView.findViewWithTag(fileId + position);
        if (imageView != null)
        {
            adapter.showBitmap(imageView, bitmap);
            imageView.setTag("");
        }
    }

};
