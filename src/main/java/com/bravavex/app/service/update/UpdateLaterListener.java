/*
 * Handles the not-now button, which only non-forced updates show, by closing the dialog and
 * reporting codeUserDismiss.
 */
package com.bravavex.app.service.update;

import android.view.View;

/**
 * 稍后提示
 */
class UpdateLaterListener implements View.OnClickListener {
	
	final VersionUpdateManager manager;
	
	UpdateLaterListener(VersionUpdateManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onClick(View v) {
		manager.dismissDialog();
		manager.application.metroPageIndex = 1;
		manager.finishWithCode(manager.codeUserDismiss);
	}
	
}
