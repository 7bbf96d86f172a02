/*
 * Image-load callback that shows a loaded bitmap in the list's image tagged "logoImg_" plus the
 * position captured at construction.
 */
package com.bravavex.app.adapter.routesetbus;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class LogoImageLoader implements ImageLoadCallback {
    final RouteSetBusDetailStationAdapter2 outerAdapter;
    final int position;

    LogoImageLoader(RouteSetBusDetailStationAdapter2 routeSetBusDetailStationAdapter2, int i) {
        this.outerAdapter = routeSetBusDetailStationAdapter2;
        this.position = i;
    }

    @Override
    public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int position) {
        // The target is found by tag in the list rather than taken from the passed view, so the
        // bitmap is shown only if a view with that tag is still attached; the position argument is
        // ignored.
        ImageView imageView2 =
                (ImageView) outerAdapter.listView.findViewWithTag("logoImg_" + this.position);

        if (imageView2 != null && bitmap != null) {
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setImageBitmap(bitmap);
        }
    }
}
