/*
 * Dialog button handler that dismisses the alert dialog if one exists, then exits; the null check
 * lets it exit even when no dialog was made.
 */
package com.bravavex.app.ui.photo;

import android.view.View;

/**
 * 缺少照相权限对话框的“取消”：关闭对话框并退出拍照。
 */
class NegativeButtonListener implements View.OnClickListener {
	final CameraActivity activity;

	NegativeButtonListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mAlertDialog != null) {
			activity.mAlertDialog.dismiss();
		}
		activity.exit();
	}
}
