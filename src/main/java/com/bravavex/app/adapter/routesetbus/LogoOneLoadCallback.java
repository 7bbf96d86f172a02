/*
 * Image-load callback for one row position. It ignores the ImageView it is given and looks up the
 * view tagged "logoImgOne_" plus the position in the detail adapter's list view, so the bitmap
 * goes to whichever view carries that tag now. The view is made visible only when both the view
 * and the bitmap exist.
 */
package com.bravavex.app.adapter.routesetbus;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class LogoOneLoadCallback implements ImageLoadCallback{
	
	final RouteSetBusDetailStationAdapter outerAdapter;
	final int position;
	LogoOneLoadCallback(RouteSetBusDetailStationAdapter outerAdapter, int position){
		this.outerAdapter=outerAdapter;
		this.position = position;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String path,int callbackCode) {
		ImageView logoImgOne = (ImageView) outerAdapter.listView.findViewWithTag("logoImgOne_"+position);
		if(logoImgOne != null && bitmap != null) {
			logoImgOne.setVisibility(View.VISIBLE);
			logoImgOne.setImageBitmap(bitmap);
		}
	}

}
