package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class ChatHeadImageListener implements ImageLoadCallback{

	final ChatRoomAdapter3 adapter;
	
	ChatHeadImageListener(ChatRoomAdapter3 adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void imageLoad(ImageView head, Bitmap bitmap, String iconId, int position) {
		// The view is searched for in adapter.expiredLayout by iconId + position. Only when it is
		// found is the bitmap set on it and its tag cleared.
		ImageView view = (ImageView)adapter.expiredLayout.findViewWithTag(iconId + position);
		LogUtil.logInfo(adapter.logTag, "加载头像：" + view + ",fileId:" + iconId);
		if(view != null){
			view.setImageBitmap(bitmap);
			view.setTag("");
		}
	}

}
