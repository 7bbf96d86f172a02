/*
 * Shutter callback that ignores the shutter event, so no action runs when the picture is taken.
 */
package com.bravavex.app.ui.photo;

import android.hardware.Camera;

/**
 * 快门回调：拍照时静音，这里不做处理。
 */
class ShutterCallbackListener implements Camera.ShutterCallback {
	final CameraActivity activity;

	ShutterCallbackListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShutter() {
	}
}
