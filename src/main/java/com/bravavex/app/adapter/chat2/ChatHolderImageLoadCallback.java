/*
 * Image-load callback that finds the avatar by tag, imgCode followed by tag, within the
 * ChatMsgAdapter's listView, ignoring the passed ImageView. It sets the bitmap only if the view is
 * found, then clears that view's tag so the same key cannot match it twice.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class ChatHolderImageLoadCallback implements ImageLoadCallback {
	final ChatMsgAdapter holder;

	ChatHolderImageLoadCallback(ChatMsgAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String imgCode, int tag) {
		ImageView findIV = (ImageView) holder.listView.findViewWithTag(imgCode + tag);
		LogUtil.logInfo(holder.tag, "加载头像：" + findIV + ",fileId:" + imgCode);
		if (findIV != null) {
			findIV.setImageBitmap(bitmap);
			findIV.setTag("");
		}
	}

}
