package com.bravavex.app.ui.photo;

import android.view.View;

/**
 * 拍照按钮：摄像头打开且可拍照时先自动对焦，对焦完成后由 AutoFocusListener 拍照。
 */
class TakePhotoClickListener implements View.OnClickListener {
	final CameraActivity activity;

	TakePhotoClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// canPhoto blocks repeated taps until initCamera sets it again.
		if (activity.canPhoto && activity.camera != null) {
			activity.canPhoto = false;
			activity.camera.autoFocus(activity.mAutoFocusCallBack);
		}
	}
}
