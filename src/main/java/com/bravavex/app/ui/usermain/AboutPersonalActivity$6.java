package com.bravavex.app.ui.usermain;

import android.widget.ImageView;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.LogUtil;

class AboutPersonalActivity$6 implements Runnable {
	final AboutPersonalActivity this$0;
	final ImageView loadingIcon;
	final ImageView imageView;
	
	    AboutPersonalActivity$6(AboutPersonalActivity aboutpersonalactivity, ImageView imageview, ImageView imageview1) {
        super();
        this$0 = aboutpersonalactivity;
        loadingIcon = imageview;
        imageView = imageview1;
    }
	
	/**
	 * Runs on the thread started by photoPreview and loads the big head for headImgId. It also
	 * sets isDataChange, so leaving after a preview prompts.
	 */
	@Override
	public void run() {
		LogUtil.logErrorSimple("AboutPersonalActivity", "加载 用户 大头像-开始.......");
		this$0.isDataChange = true;
		this$0.asyncBigImageLoader.load(this$0, 1, this$0.headImgId, ResourceType.IMAGE_HEAD, SizeType.BIG, new AboutPersonalActivity$6$1(this));
	}
}
