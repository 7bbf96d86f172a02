/*
 * Puts a bitmap that AsyncSmallImageLoader delivers after loading into the share preview view.
 */
package com.bravavex.app.service.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ShareImageCallback
    implements ImageLoadCallback
{
	final ShareDialogHelper owner;

    ShareImageCallback(ShareDialogHelper helper)
    {
        owner = helper;
    }

    @Override
    public void imageLoad(ImageView imageview, Bitmap bitmap, String s, int i)
    {
        // A failed load, which gives a null bitmap, leaves the view as it was.
        if(imageview != null && bitmap != null)
            imageview.setImageBitmap(bitmap);
    }
}
