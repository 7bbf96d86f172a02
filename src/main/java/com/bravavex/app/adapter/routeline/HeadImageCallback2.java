/*
 * Receives a head image once it has loaded asynchronously, stores it in the adapter's shared
 * headBitmap field and shows it in the target view. A null bitmap is ignored, so the view keeps
 * what it had.
 */
package com.bravavex.app.adapter.routeline;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class HeadImageCallback2 implements ImageLoadCallback {
	final ReportListAdapter adapter;
	
	HeadImageCallback2(final ReportListAdapter outer) {
		this.adapter = outer;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap headBitmap, String presetKey, int fling) {
		if(headBitmap != null){
			adapter.headBitmap = headBitmap;
			imageView.setImageBitmap(headBitmap);
		}
	}
}
