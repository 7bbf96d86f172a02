/*
 * Image-load callback that looks up the avatar by tag inside the adapter's redPackBottomLayout,
 * ignoring the passed ImageView, and sets the bitmap only when a view is still found.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class ChatAvatarLoadCallback implements ImageLoadCallback {
	final ChatRoomAdapter2 adapter;

	ChatAvatarLoadCallback(ChatRoomAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String imgCode, int tag) {
		// The lookup key is imgCode followed by tag, e.g. "a1" and 3 give "a13"; a view retagged
		// since the request is not found and keeps its image.
		ImageView findIV = (ImageView) adapter.redPackBottomLayout.findViewWithTag(imgCode + tag);
		LogUtil.logInfo(adapter.logTag, "加载头像：" + findIV + ",fileId:" + imgCode);
		if (findIV != null) {
			findIV.setImageBitmap(bitmap);
			// Clearing the tag stops a later callback with the same key from matching this view
			// again.
			findIV.setTag("");
		}
	}
}
