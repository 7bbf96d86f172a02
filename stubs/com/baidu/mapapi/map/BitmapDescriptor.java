/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The image of a
 * marker or info window.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The image, or null once recycled or when it could not be made. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
