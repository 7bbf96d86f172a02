/*
 * Callback for the background load of the big head image. It stops and hides the loading spinner;
 * when a bitmap arrives, it stores it in the static bigHeadBitmap and shows it in the preview
 * view.
 */
package com.bravavex.app.ui.usermain;

import android.graphics.Bitmap;
import android.view.View;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadListener;

class AboutPersonalActivity$6$1 implements ImageLoadListener {
	final AboutPersonalActivity$6 loadRunnable;
	
	AboutPersonalActivity$6$1(AboutPersonalActivity$6 aboutpersonalactivity$6) {
		super();
		loadRunnable = aboutpersonalactivity$6;
	}
	
	@Override
	public void onImageLoad(String path, Integer index, Bitmap bitmap) {
		try {
			LogUtil.logErrorSimple("AboutPersonalActivity", "加载 用户 大头像-返回.......");
			loadRunnable.loadingIcon.setAnimation(null);
			loadRunnable.loadingIcon.setVisibility(View.GONE);
			if (bitmap != null) {
				AboutPersonalActivity.bigHeadBitmap = bitmap;
				loadRunnable.imageView.setImageBitmap(bitmap);
			} 
		} catch (Exception e) {
			LogUtil.logError("AboutPersonalActivity", "", e);
			loadRunnable.activity.isDataChange = false;
		} 
	}
}
