/*
 * Image-load callback that only puts the bitmap into the given view. It skips a null view and
 * leaves padding, the cover and the rest of the activity as they are.
 */
package com.bravavex.app.ui.routeset.bus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class RouteSetBusDetailActivity1$57
    implements ImageLoadCallback
{

    RouteSetBusDetailActivity1$57(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String url, int closeFlag)
    {
        if(view != null)
            view.setImageBitmap(bitmap);
    }

    final RouteSetBusDetailActivity1 activity;
}
