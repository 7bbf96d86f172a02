/*
 * Cancels the service's share notification when a Message whose what is 0 arrives. Other codes are
 * ignored, and failures are logged.
 */
package com.bravavex.app.service.autolocation;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.util.LogUtil;

/**
 * 取消分享轨道
 */
class ShareLocationHandler extends Handler {
	
	private AutoShareLoationService service;
	
	ShareLocationHandler(AutoShareLoationService service){
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		try{
			if(msg.what == 0){
				// 取消分享通知
				service.cancelShareNotification();
			}
		}catch(Exception e){
			LogUtil.logError("AutoShareLoationService", "", e);
		}
	}
}
