/*
 * Callback for head-image loads that shows the loaded bitmap and also stores it in the adapter's
 * shared headBitmap field.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class HeadImageLoadListener implements ImageLoadCallback {
	final ReleaseOrderAdapter2 adapter;

	HeadImageLoadListener(ReleaseOrderAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView v, Bitmap bitmap, String imagePath,int position) {
		// The tag check skips a result whose url no longer matches the view, as when a recycled
		// row now shows another order.
		if (bitmap != null && imagePath.equals(v.getTag())) {
			adapter.headBitmap = bitmap;
			v.setImageBitmap(bitmap);
		}
	}
}
