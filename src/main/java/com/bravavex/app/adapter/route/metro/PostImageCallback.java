package com.bravavex.app.adapter.route.metro;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadListener;

/**
 * Sets the newest post image on the row still tagged url + position. After the row is recycled for
 * another route, or when the load failed, the captured view keeps the loading placeholder.
 */
class PostImageCallback implements ImageLoadListener {

	final RouteSetMetroAdapter adapter;

	final ImageView imageView;

	PostImageCallback(RouteSetMetroAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoad(String key, Integer position, Bitmap bitmap) {
		ImageView taggedView = (ImageView) adapter.listView.findViewWithTag(key + position);
		if (taggedView != null && bitmap != null) {
			taggedView.setImageBitmap(bitmap);
			taggedView.setTag("");
		}
	}
}
