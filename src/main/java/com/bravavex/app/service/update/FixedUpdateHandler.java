/*
 * Applies status messages for a FixedVersionUpdater on the looper of the thread that created it,
 * switching on arg1. Code 0 redraws the progress notification, 1 closes the dialog and
 * notification and installs the APK, and 8 starts another attempt. Any other code clears the UI
 * and is passed unchanged to the callback.
 */
package com.bravavex.app.service.update;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.service.notification.NotificationUtil;

class FixedUpdateHandler extends Handler {
	FixedUpdateHandler(FixedVersionUpdater updater){
		super();
		this.updater = updater;
	}
	
	final FixedVersionUpdater updater;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 0:
			// 更新下载进度
			int p = 0;
			// Integer percent, e.g. 2,621,440 of 10,485,760 bytes gives 25.
			p = (updater.downloadedSize * 100 / updater.totalSize);
			updater.notificationBuilder.setProgress(updater.totalSize, updater.downloadedSize, false).setContentText(p+"%");
			
			updater.notificationManager.notify(NotificationUtil.getFixedId3(), updater.notificationBuilder.build());
			break;
		case 1:
			// 下载完成
			if(updater.downloader != null)
				updater.downloader.dismiss();
			
			updater.notificationManager.cancel(NotificationUtil.getFixedId3());  
			updater.installApk();
			break;
		case 8:
			// 重新下载
			updater.startDownload();
			break;
		default:
			if(updater.notificationManager != null)
				updater.notificationManager.cancel(NotificationUtil.getFixedId3());  
			if(updater.downloader != null)
				updater.downloader.dismiss();
			if(updater.callback != null)
				updater.callback.onComplete(msg.arg1, null);
		}
	}
	

}
