/*
 * Dialog button handler that closes any open alert dialog, sets photoPermissionDialog to record
 * that this dialog sent the user away, and then opens the app's settings screen.
 */
package com.bravavex.app.ui.photo;

import android.view.View;

/**
 * 缺少照相权限对话框的“去设置”：打开应用设置，回到本页时 onRestart 再检查权限。
 */
class PositiveButtonListener implements View.OnClickListener {
	final CameraActivity activity;

	PositiveButtonListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mAlertDialog != null) {
			activity.mAlertDialog.dismiss();
		}
		activity.photoPermissionDialog = true;
		activity.startAppSettings();
	}
}
