/*
 * Sets a loaded talk image on the list view tagged url + position, if it is still present. Unlike
 * the head listener, it leaves that view's tag unchanged.
 */
package com.bravavex.app.adapter.realtime;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 实时页面-配图加载结果监听器
 */
class RealTimeTalkImageListener implements ImageLoadCallback {

	final RealTimeAdapter adapter;
	
	RealTimeTalkImageListener(RealTimeAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void imageLoad(ImageView mAvatar, Bitmap imageBmp, String url, int position) {
		ImageView head = (ImageView)adapter.listView.findViewWithTag(url+position);
		if(head!=null){  
			head.setImageBitmap(imageBmp);
		}
		
	}

}
