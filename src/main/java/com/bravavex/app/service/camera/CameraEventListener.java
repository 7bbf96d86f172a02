/*
 * Callback contract between the camera wrapper and its caller: one notice when the camera opens,
 * and one when a captured picture is ready.
 */
package com.bravavex.app.service.camera;

import android.graphics.Bitmap;

public interface CameraEventListener {

	void cameraHasOpened();
	
	void previewCapturedImage(Bitmap bitmap, String filePath);
}
