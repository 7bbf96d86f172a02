/*
 * Image callback that shows a loaded bitmap in the activity's naming advert image view.
 */
package com.bravavex.app.ui.routeset.bus;

import android.graphics.Bitmap;

import com.bravavex.app.util.image.ImageLoadListener;
import android.view.View;

class AdvertImageLoadListener
    implements ImageLoadListener
{
    final AbstractRouteSetBusDetailActivity1 activity;

    AdvertImageLoadListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onImageLoad(String url, Integer objId, Bitmap bm)
    {
        // Returns early so that a load finishing after the activity is destroyed does not touch
        // its views.
        if (activity.isDestroy)
            return;
        // A null bitmap leaves the view's visibility unchanged.
        if (bm != null)
        {
            activity.namingAdvertImg.setVisibility(View.VISIBLE);
            activity.namingAdvertImg.setImageBitmap(bm);
        }
        
    }
}
