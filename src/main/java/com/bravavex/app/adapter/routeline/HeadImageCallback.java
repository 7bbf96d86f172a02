/*
 * Receives loaded avatar bitmaps for FootprintAdapter rows: a non-null bitmap is stored in the
 * adapter's headBitmap field and set on the given view, and a null bitmap changes nothing.
 */
package com.bravavex.app.adapter.routeline;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class HeadImageCallback implements ImageLoadCallback {
	final FootprintAdapter adapter;
	
	HeadImageCallback(FootprintAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap b, String url,
			int loadImageType) {
		if(b!=null){
			adapter.headBitmap = b;
		  	imageView.setImageBitmap(b);
		}
	}
}
