/*
 * Receives the outcome of the version download started by DownloadConfirmListener, logging it and
 * showing a top toast on the activity for failure codes.
 */
package com.bravavex.app.ui.setup;

import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.util.LogUtil;

class DownNewVersionDialogListener implements ActionCallback{
	final OtherActivity1 activity;
	DownNewVersionDialogListener(OtherActivity1 activity){
		this.activity = activity;
	}
	@Override
	public void onComplete(int result, Object track) {
		LogUtil.logInfo("OtherActivity", "下载版本完成。。。" + result);
		// Codes 2 to 5 each map to one failure message; any other value, such as 1, is only logged
		// and shows nothing.
		if(2 == result){
			activity.showTopToast("下载失败，无法更新最新版本!");
			return;
		}
		if(3 == result){
			activity.showTopToast("SD卡不存在或不可用，无法更新最新版本!");
			return;
		}
		if(4 == result){
			activity.showTopToast("新版本安装失败!");
			return;
		}
		if(5 == result){
			activity.showTopToast("网络连接异常，无法更新最新版本!");
			return;
		}
	}
	@Override
	public void onCancel() {
		LogUtil.logInfo("OtherActivity", "下载版本中，取消下载。。。");
	}
}
