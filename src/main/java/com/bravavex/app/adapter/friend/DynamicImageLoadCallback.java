/*
 * Applies a finished avatar load only if the list view still holds an image tagged with tag plus
 * position, then clears that tag so later loads skip it.
 */
package com.bravavex.app.adapter.friend;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class DynamicImageLoadCallback implements ImageLoadCallback{
	
	final DynamicAdapter adapter;
	
	DynamicImageLoadCallback(DynamicAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView v, Bitmap bitmap, String tag, int position) {
		ImageView imgV = (ImageView) adapter.listView.findViewWithTag(tag + position);
		if(imgV != null){
			imgV.setImageBitmap(bitmap);
			imgV.setTag("");
		}
	}
	
}
