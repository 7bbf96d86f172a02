package com.bravavex.app.service.autolocation;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows msg.obj as a toast. obj must be non-null, because toString is called on it.
 */
class ToastHandler3 extends Handler {
	final DynamicLoationService service;

	ToastHandler3(DynamicLoationService paramDynamicLoationService) {
		this.service = paramDynamicLoationService;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		String message = paramMessage.obj.toString();
		Toast localToast = Toast.makeText(this.service, message, 0);
		localToast.setGravity(49, 0, 80);
		localToast.show();
		if (this.service.vibrator != null) {

		}
	}
}
