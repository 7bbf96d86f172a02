/*
 * Shows the text of msg.obj as a short toast at the top centre, offset 80 pixels down, using the
 * service as context. A null msg.obj throws before anything is shown.
 */
package com.bravavex.app.service.autolocation;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

class ToastHandler3 extends Handler {
	final DynamicLoationService service;

	ToastHandler3(DynamicLoationService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		String message = msg.obj.toString();
		Toast toast = Toast.makeText(this.service, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
		toast.show();
		if (this.service.vibrator != null) {

		}
	}
}
