/*
 * Image-load callback that shows the loaded bitmap in the passed view and keeps it in the
 * adapter's headBitmap; a null bitmap changes nothing.
 */
package com.bravavex.app.adapter.routesetbus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ThumbnailLoader implements ImageLoadCallback {
    final RouteSetBusDetailStationAdapter2 outerAdapter;

    ThumbnailLoader(RouteSetBusDetailStationAdapter2 routeSetBusDetailStationAdapter2) {
        this.outerAdapter = routeSetBusDetailStationAdapter2;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int position) {
        if (bitmap != null) {
            // Each new bitmap replaces the earlier one in headBitmap.
            outerAdapter.headBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        }
    }
}
