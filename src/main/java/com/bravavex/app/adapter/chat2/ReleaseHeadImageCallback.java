/*
 * Receives a finished avatar load from the small-image loader. The bitmap is stored in
 * adapter.headBitmap and shown only when it is non-null and the ImageView's tag still equals the
 * loaded url. bindItem retags the view on every bind, so a recycled row keeps its new order's
 * avatar.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class ReleaseHeadImageCallback implements ImageLoadCallback{
	final ReleaseOrderAdapter5 adapter;
	
	ReleaseHeadImageCallback(ReleaseOrderAdapter5 adapter){
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String imageUrl
			, int loadImageType){
		if(bitmap!=null && imageUrl.equals(imageView.getTag())){
			adapter.headBitmap = bitmap;
			imageView.setImageBitmap(bitmap);
		}
	}

}
