/*
 * Shutter callback for CameraInterface.takePicture that only logs the moment the shutter fires. It
 * holds the interface reference without reading it.
 */
package com.bravavex.app.service.camera;

import android.hardware.Camera;

import com.bravavex.app.util.LogUtil;

class CameraShutterCallback implements Camera.ShutterCallback {
	final CameraInterface cameraInterface;

	CameraShutterCallback(CameraInterface cameraInterface) {
			this.cameraInterface = cameraInterface;
	}

	@Override
	public void onShutter() {
		LogUtil.logInfo(CameraInterface.TAG, "myShutterCallback:onShutter...");
	}
}
