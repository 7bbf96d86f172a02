/*
 * Click handler that ends the camera screen by calling the activity's exit routine.
 */
package com.bravavex.app.ui.photo;

import android.view.View;

/**
 * 返回：释放摄像头并取消。
 */
class BackClickListener implements View.OnClickListener {
	final CameraActivity activity;

	BackClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exit();
	}
}
