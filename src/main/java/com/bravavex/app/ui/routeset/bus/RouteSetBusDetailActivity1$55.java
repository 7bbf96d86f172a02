/*
 * Image-load callback that shows the bitmap, removes the cover overlay, drops the view's padding
 * and hides the bus graphic. A null view skips all of these steps.
 */
package com.bravavex.app.ui.routeset.bus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class RouteSetBusDetailActivity1$55
    implements ImageLoadCallback
{

    RouteSetBusDetailActivity1$55(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String url, int closeFlag)
    {
        if(view != null)
        {
            view.setImageBitmap(bitmap);
            activity.hideCover();
            view.setPadding(0, 0, 0, 0);
            activity.hideBus();
        }
    }

    final RouteSetBusDetailActivity1 activity;
}
