/*
 * Image-load callback that fills the activity's background image view. It caches the bitmap it
 * shows in soft references held in static BaseApplication fields, so later loads can reuse it. A
 * loaded bitmap replaces the day cache and is applied through setBg. With no bitmap, the night or
 * day default is taken from its cache, or decoded from a bundled drawable and then cached. Because
 * a soft reference can be cleared under memory pressure, each cache is checked both for a
 * reference and for a live target.
 */
package com.bravavex.app.ui.routeset.bus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.image.ImageLoadCallback;

import java.lang.ref.SoftReference;

class RouteSetBusDetailActivity1$48
    implements ImageLoadCallback
{

    RouteSetBusDetailActivity1$48(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void imageLoad(ImageView view, Bitmap bitmap, String url, int closeFlag)
    {
        if(view != null)
        {
            // The old drawable is cleared before any new bitmap is set, in every branch.
            activity.clearImageViewDrawable(activity.mBgImage);
            if(bitmap == null)
            {
                // No loaded image: fall back to the cached or bundled default background
                if(DateUtils.isNightTime())
                {
                    if(BaseApplication.cachedBitmapAlt != null && BaseApplication.cachedBitmapAlt.get() != null)
                    {
                        activity.mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
                    } else
                    {
                        Bitmap src = BitmapFactory.decodeResource(activity.getResources(), 0x7f0201d2);
                        BaseApplication.cachedBitmapAlt = new SoftReference(src);
                        // FIT_XY is set only when the default is freshly decoded; a cache hit
                        // keeps whatever scale type the view already has.
                        activity.mBgImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                        activity.mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
                    }
                } else
                if(BaseApplication.cachedBitmap != null && BaseApplication.cachedBitmap.get() != null)
                {
                    activity.mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
                } else
                {
                    Bitmap src = BitmapFactory.decodeResource(activity.getResources(), 0x7f0201d1);
                    BaseApplication.cachedBitmap = new SoftReference(src);
                    activity.mBgImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                    activity.mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
                }
            } else
            {
                // The loaded bitmap always goes into the day cache. A later daytime fallback with
                // no bitmap therefore shows this image instead of the bundled default.
                BaseApplication.cachedBitmap = new SoftReference(bitmap);
                activity.setBg(activity.mBgImage, BaseApplication.cachedBitmap.get());
            }
        }
    }

    final RouteSetBusDetailActivity1 activity;
}
