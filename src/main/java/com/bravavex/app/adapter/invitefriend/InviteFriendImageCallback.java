/*
 * Receives a finished avatar load and puts the bitmap on the list row still tagged with the image
 * path plus id, then clears that tag. Rows since rebound to another image carry a different tag
 * and are left alone.
 */
package com.bravavex.app.adapter.invitefriend;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.waterfalllistview.XListView;

class InviteFriendImageCallback implements ImageLoadCallback{

	final InviteFriendAdapter adapter;
	
	InviteFriendImageCallback(InviteFriendAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String imgPath,
			int id) {
		XListView lv = adapter.listView;
		ImageView iv = (ImageView) lv.findViewWithTag(imgPath + (id));
		if (iv != null) {
			iv.setImageBitmap(bitmap);
			iv.setTag("");
		}
	}
}
