/*
 * Image-load callback: when a bitmap arrives, it stores it in the owning detail adapter's
 * headBitmap and shows it in the target view. A null bitmap leaves both unchanged.
 */
package com.bravavex.app.adapter.routesetbus;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class BitmapAssignCallback implements ImageLoadCallback{
	
	final RouteSetBusDetailStationAdapter outerAdapter;
	BitmapAssignCallback(RouteSetBusDetailStationAdapter outerAdapter){
		this.outerAdapter=outerAdapter;
	}
	

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String path,int callbackCode) {
		if(bitmap!=null){
			outerAdapter.headBitmap = bitmap;
			imageView.setImageBitmap(bitmap);
		}
	}

}
