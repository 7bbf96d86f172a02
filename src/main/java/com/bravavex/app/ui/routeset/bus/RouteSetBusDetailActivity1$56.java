/*
 * Image-load callback that hides the bus graphic, shows the bitmap with zero padding, and then
 * lays a cover with a status text over the image. The image is left covered rather than uncovered.
 */
package com.bravavex.app.ui.routeset.bus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class RouteSetBusDetailActivity1$56
    implements ImageLoadCallback
{

    RouteSetBusDetailActivity1$56(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String url, int closeFlag)
    {
        if(view != null)
        {
            activity.hideBus();
            view.setImageBitmap(bitmap);
            view.setPadding(0, 0, 0, 0);
            activity.showCover("\u6B63\u5728\u5BA1\u6838\u4E2D...");
        }
    }

    final RouteSetBusDetailActivity1 activity;
}
