/*
 * Handler that, for any message it receives, hides the owning HintMessageHelper's layout and calls
 * its listener with onResult(0, 0, null), logging any exception instead of throwing it.
 */
package com.bravavex.app.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 隐藏提示布局并回调监听
 * HintMessageHandler.java
 */
class HintMessageHandler extends Handler {
	final HintMessageHelper owner;

	HintMessageHandler(HintMessageHelper helper) {
		owner = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		try{
			if (owner.layout != null) {
				owner.layout.setVisibility(View.GONE);
			}
			if (null != owner.listener) {
				owner.listener.onResult(0, 0, null);
			}
		}catch (Exception e) {
			LogUtil.logError("OptHintMsgUtil", "", e);
		}
	}
}
