/*
 * Ties the camera's lifetime to the preview surface: it opens the camera once the surface exists
 * and releases it as soon as the surface goes away. Size and format changes are ignored.
 */
package com.bravavex.app.ui.photo;

import android.view.SurfaceHolder;

/**
 * 预览区域创建时打开摄像头，销毁时释放摄像头。
 */
class SurfaceHolderCallbackListener implements SurfaceHolder.Callback {
	final CameraActivity activity;

	SurfaceHolderCallbackListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		activity.initCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.closeCamera();
	}
}
