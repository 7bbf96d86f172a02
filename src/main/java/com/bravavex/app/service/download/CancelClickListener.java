/*
 * Handles a tap on the progress dialog's cancel button: it raises the owner's cancelled flag,
 * closes the dialog and reports event 3 to the caller's callback.
 */
package com.bravavex.app.service.download;

import android.view.View;

import com.bravavex.app.util.LogUtil;

class CancelClickListener implements View.OnClickListener{
	final DownloadService owner;
	CancelClickListener(DownloadService owner){this.owner = owner;}
	@Override
	public void onClick(View v) {
		LogUtil.logInfo("FileDownLoadService", "onClick Listener 取消了下载......");
		owner.cancelled = true;
		owner.progressDialog.dismiss();
		owner.listener.onEvent(3, null);
	}
}
