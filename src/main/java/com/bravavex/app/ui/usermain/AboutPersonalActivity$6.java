/*
 * Runnable that photoPreview starts on a new thread to fetch the big head image for headImgId. It
 * sets isDataChange to true before calling the loader. The loader gets a callback holding this
 * runnable's spinner and image view, so the callback can fill the preview and hide the spinner.
 */
package com.bravavex.app.ui.usermain;

import android.widget.ImageView;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.LogUtil;

class AboutPersonalActivity$6 implements Runnable {
	final AboutPersonalActivity activity;
	final ImageView loadingIcon;
	final ImageView imageView;
	
	    AboutPersonalActivity$6(AboutPersonalActivity aboutpersonalactivity, ImageView imageview, ImageView imageview1) {
        super();
        activity = aboutpersonalactivity;
        loadingIcon = imageview;
        imageView = imageview1;
    }
	
	@Override
	public void run() {
		LogUtil.logErrorSimple("AboutPersonalActivity", "加载 用户 大头像-开始.......");
		activity.isDataChange = true;
		activity.asyncBigImageLoader.load(activity, 1, activity.headImgId, ResourceType.IMAGE_HEAD, SizeType.BIG, new AboutPersonalActivity$6$1(this));
	}
}
