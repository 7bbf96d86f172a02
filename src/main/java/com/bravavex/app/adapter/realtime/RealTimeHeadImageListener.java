package com.bravavex.app.adapter.realtime;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 实时信息页面-头像加载结果处理类
 */
class RealTimeHeadImageListener implements ImageLoadCallback {

	final RealTimeAdapter adapter;
	
	RealTimeHeadImageListener(RealTimeAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void imageLoad(ImageView mAvatar, Bitmap imageBmp, String url, int position) {
		// The bitmap is applied only if a view tagged url + position is still in the list. It is
		// then set on the view found by that tag, and that view's tag is cleared.
		ImageView head = (ImageView)adapter.listView.findViewWithTag(url+position);
		if(head!=null){  
			head.setImageBitmap(imageBmp);
			head.setTag("");
		}
	}

}
