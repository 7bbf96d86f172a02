/*
 * When the image is tapped, asks the adapter's PostListShowUtil to open the photo viewer for one
 * talk image, at big size and index 0.
 */
package com.bravavex.app.adapter.realtime;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

/**
 * 实时页面-点击图片监听器，查看大图
 */
class RealTimeImageClickListener implements View.OnClickListener {

	final RealTimeAdapter adapter;
	
	final String imageId;
	
	RealTimeImageClickListener(RealTimeAdapter adapter, String imageId){
		this.adapter = adapter;
		this.imageId = imageId;
	}
	
	@Override
	public void onClick(View v) {
		adapter.photoHelper.openPhotoViewer(imageId, 0, ResourceType.IMAGE_TALK, SizeType.BIG);
	}

}
