/*
 * Picture callback for raw image data that discards what it receives, so photo output depends only
 * on the JPEG callback.
 */
package com.bravavex.app.ui.photo;

import android.hardware.Camera;

/**
 * 原始数据回调：只使用 JPEG 数据，这里不做处理。
 */
class RawPictureCallbackListener implements Camera.PictureCallback {
	final CameraActivity activity;

	RawPictureCallbackListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}
}
