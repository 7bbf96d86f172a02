/*
 * Runs when the update dialog is cancelled. A non-forced update reports codeUserDismiss, while a
 * forced update closes the dialog and exits the app.
 */
package com.bravavex.app.service.update;

import android.content.DialogInterface;

/**
 * 取消对话框
 */
class UpdateDismissListener implements DialogInterface.OnCancelListener {
	
	final VersionUpdateManager manager;
	
	UpdateDismissListener(VersionUpdateManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(!manager.forceUpdate){
			manager.dismissDialog();
			manager.application.metroPageIndex = 1;
			manager.finishWithCode(manager.codeUserDismiss);
		} else {
			manager.dismissDialog();
			manager.exitApp();
		}
	}
}
