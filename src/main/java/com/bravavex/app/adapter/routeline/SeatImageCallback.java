/*
 * Puts a loaded report thumbnail into its view as soon as the async loader delivers it; a null
 * bitmap is passed on as well.
 */
package com.bravavex.app.adapter.routeline;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class SeatImageCallback implements ImageLoadCallback {
	final ReportListAdapter adapter;
	
	SeatImageCallback(final ReportListAdapter outer) {
		this.adapter = outer;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String bitmapUrl, int fling) {
		imageView.setImageBitmap(bitmap);
	}
}
