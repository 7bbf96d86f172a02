/*
 * Handles the dialog's update button by closing the dialog and starting the download of the given
 * version.
 */
package com.bravavex.app.service.update;

import android.view.View;

import com.bravavex.app.domain.common.VersionInfo;

/**
 * 点击更新监听器
 */
class UpdateConfirmListener implements View.OnClickListener {
	
	final VersionUpdateManager manager;
	final VersionInfo vInfo;
	
	UpdateConfirmListener(VersionUpdateManager manager, VersionInfo vInfo){
		this.manager = manager;
		this.vInfo = vInfo;
	}
	
	@Override
	public void onClick(View v) {
		manager.dismissDialog();
		manager.application.metroPageIndex = 1;
		// Set before the download starts so checkUpdate ignores new calls; UpdateDownloadListener
		// clears it again.
		manager.downloading = true;
		new VersionUpdater(manager.activity, manager.application, vInfo, new UpdateDownloadListener(manager)).start2();
	}
}
