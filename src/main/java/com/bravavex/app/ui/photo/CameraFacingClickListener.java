/*
 * Click handler that forwards taps to the activity's camera-switching method and holds nothing but
 * the activity reference.
 */
package com.bravavex.app.ui.photo;

import android.view.View;

/**
 * 切换前后摄像头。
 */
class CameraFacingClickListener implements View.OnClickListener {
	final CameraActivity activity;

	CameraFacingClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cameraFacingOnClick();
	}
}
