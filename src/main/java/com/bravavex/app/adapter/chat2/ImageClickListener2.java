/*
 * Opens the adapter's photo viewer for one image when its view is clicked. The image URL and
 * resource info are fixed when the listener is built.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;

/**
 * 点击打开图片浏览器
 * 
 */
class ImageClickListener2 implements View.OnClickListener {
	
	final ChatRoomAdapter3 adapter;
	final String imageUrl;
	final ResourceType imageInfo;
	
	ImageClickListener2(final ChatRoomAdapter3 adapter, final String imageUrl, final ResourceType imageInfo){
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.imageInfo = imageInfo;
	}
	
	@Override
	public void onClick(View v) {
		// Index 0 and SizeType.BIG are constants here, so only the URL and resource info differ
		// from one listener to another.
		adapter.openPhotoViewer(imageUrl, 0, imageInfo, SizeType.BIG);
	}
}
