/*
 * Handles the dialog's own cancel event the same way as the cancel button: the owner's cancelled
 * flag is set, the dialog is dismissed and event 3 is reported.
 */
package com.bravavex.app.service.download;

import android.content.DialogInterface;

import com.bravavex.app.util.LogUtil;

class CancelListener implements DialogInterface.OnCancelListener{
	final DownloadService owner;
	CancelListener(DownloadService owner){this.owner = owner;}
	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtil.logInfo("FileDownLoadService", "OnCancel Listener 取消了下载......");
		owner.cancelled = true;
		owner.progressDialog.dismiss();
		owner.listener.onEvent(3, null);
	}
}
