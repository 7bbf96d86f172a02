package com.bravavex.app.service.autolocation;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.bravavex.app.util.LogUtil;

/**
 * Shows msg.obj as a short toast near the top, offset 80 px down, using the owner's share
 * service as context. A null obj throws and is only logged.
 */
class ToastHandler2 extends Handler{
	final ShareLocationThread owner;
	ToastHandler2(ShareLocationThread _t){
		owner = _t;
	}
	@Override
	public void handleMessage(Message msg) {
		try{
			String content = msg.obj.toString();
			Toast toast = Toast.makeText(owner.service, content, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
			toast.show();
		}catch(Exception e){
			LogUtil.logError(ShareLocationThread.LOG_TAG, "", e);
		}
	}
}
