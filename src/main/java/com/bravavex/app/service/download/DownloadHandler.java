/*
 * Turns numbered messages into dialog and callback actions for a DownloadService, on the looper
 * its owner was built on. Message 1 redraws progress, 8 starts another attempt, 2 starts the
 * database version task and reports success, and the others forward their own code to the callback
 * and close the dialog.
 */
package com.bravavex.app.service.download;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler{
	final DownloadService owner;
	DownloadHandler(DownloadService owner){this.owner = owner;}
	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 1:	//数据更新进度消息
			owner.progressDialog.updateProgress(owner.totalSize, owner.progress);
			break;
		case 2:		//数据更新成功
			owner.startDbTask();
			owner.listener.onEvent(2, null);
			// The null check matters because message 5 can arrive from startUpdate before any
			// dialog has been created.
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			break;
		case 3:	//取消下载
			owner.listener.onEvent(3, null);
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			break;
		case 4:		
			owner.listener.onEvent(4, null);
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			break;
		case 5:
			owner.listener.onEvent(5, null);
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			break;
		case 6:	//网络故障
			owner.listener.onEvent(6, null);
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			break;
		case 7:
			owner.listener.onEvent(7, null);
			if(owner.progressDialog != null){
				owner.progressDialog.dismiss();
			}
			break;
		case 8:
			owner.startDownloadThread();
			break;
		default:
			break;
		}
	}
}
