/*
 * Picture callback that passes the captured JPEG bytes and the camera unchanged to the activity's
 * pictureTaken method, where the photo is built.
 */
package com.bravavex.app.ui.photo;

import android.hardware.Camera;

/**
 * JPEG 数据回调：交给 pictureTaken 处理成照片。
 */
class JpegPictureCallbackListener implements Camera.PictureCallback {
	final CameraActivity activity;

	JpegPictureCallbackListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		activity.pictureTaken(data, camera);
	}
}
