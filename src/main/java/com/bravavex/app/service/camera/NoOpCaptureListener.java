/*
 * Listener that ignores both completion and cancellation. ScreenCaptureHelper installs it as its
 * default, so that field starts out non-null; it holds the helper reference without using it.
 */
package com.bravavex.app.service.camera;

import com.bravavex.app.listener.ActionCallback;

/**
* 空回调事件
*/
class NoOpCaptureListener implements ActionCallback {
	
	final ScreenCaptureHelper helper;

	NoOpCaptureListener(ScreenCaptureHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onComplete(int waySource, Object data) {}

	@Override
	public void onCancel() {}
}
