/*
 * Shows the obj text of each Message as a short toast at the top centre, 80 pixels down, with
 * AutoReleaseLoationService as the Context.
 */
package com.bravavex.app.service.autolocation;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.bravavex.app.util.LogUtil;

/**
 * 位置发布服务的提示消息
 */
class ReleaseToastHandler extends Handler {

	private AutoReleaseLoationService service;

	ReleaseToastHandler(AutoReleaseLoationService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// A null obj raises an exception that is caught and logged, so no toast appears.
			String message = msg.obj.toString();
			Toast toast = Toast.makeText(service, message, Toast.LENGTH_SHORT);
			// 设置toast显示的位置
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
			// 显示toast信息
			toast.show();
		} catch (Exception e) {
			LogUtil.logError("AutoReleaseLoationService", "", e);
		}
	}
}
