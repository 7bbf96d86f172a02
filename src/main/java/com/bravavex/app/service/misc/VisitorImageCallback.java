/*
 * Puts an avatar that finished loading asynchronously into the matching visitor icon.
 */
package com.bravavex.app.service.misc;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 访客头像加载回调
 */
class VisitorImageCallback implements ImageLoadCallback {
	
	final VisitorListView visitorList;
	
	final LinearLayout layout;
	
	VisitorImageCallback(VisitorListView visitorList, LinearLayout layout) {
		this.visitorList = visitorList;
		this.layout = layout;
	}
	
	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int position) {
		// renderVisitors tags each icon with head URL plus row index, so this finds the right
		// icon; null means the row was rebuilt or the icon was already filled.
		ImageView iView = (ImageView) layout.findViewWithTag(url + position);// 获得行号和头像URL一致的iconView
		if(iView == null) {
			return;
		}
		iView.setImageBitmap(bitmap);
		// Clearing the tag stops a later callback with the same key from replacing this image.
		iView.setTag("");
	}
	
}
