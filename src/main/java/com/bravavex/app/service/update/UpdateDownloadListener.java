/*
 * Receives the download outcome from VersionUpdater and clears the manager's downloading flag. It
 * reports through finishWithCode, which exits the app instead when the update is forced.
 */
package com.bravavex.app.service.update;

import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.util.LogUtil;

/**
 * 下载版本监听器
 */
class UpdateDownloadListener implements ActionCallback {
	final VersionUpdateManager manager;
	UpdateDownloadListener(VersionUpdateManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onCancel() {
		LogUtil.logDebug("UpdateNewVersionService", "下载版本中，取消下载。。。");
		manager.downloading = false;
		manager.finishWithCode(manager.codeDownloadCancel);
	}
	
	@Override
	public void onComplete(int resultCode, Object obj) {
		manager.downloading = false;
		LogUtil.logDebug("UpdateNewVersionService", "下载版本完成。。。" + resultCode);
		
		if(manager.codeDownloadFailed == resultCode){
			manager.showToast("下载失败，无法更新最新版本!");
			manager.finishWithCode(manager.codeDownloadFailed);
		} else if(manager.codeSdUnavailable == resultCode){
			manager.showToast("SD卡不存在或不可用，无法更新最新版本!");
			manager.finishWithCode(manager.codeSdUnavailable);
		} else if(manager.codeInstallFailed == resultCode){
			manager.showToast("新版本安装失败!");
			manager.finishWithCode(manager.codeInstallFailed);
		} else if(manager.codeNetworkError == resultCode){
			manager.showToast("网络连接异常，无法更新最新版本!");
			manager.finishWithCode(manager.codeNetworkError);
		}
	}
}
