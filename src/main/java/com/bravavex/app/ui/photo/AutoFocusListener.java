/*
 * Autofocus callback that goes straight on to take the picture, ignoring the success flag and
 * passing on the camera it was given.
 */
package com.bravavex.app.ui.photo;

import android.hardware.Camera;

/**
 * 自动对焦完成后拍照，对焦是否成功都拍。
 */
class AutoFocusListener implements Camera.AutoFocusCallback {
	final CameraActivity activity;

	AutoFocusListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		activity.takePicture(camera);
	}
}
