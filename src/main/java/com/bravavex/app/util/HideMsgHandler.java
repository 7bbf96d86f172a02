/*
 * Handler that hides the owner's TextView on any message, whatever its what code, on the Looper of
 * the thread that created it.
 */
package com.bravavex.app.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideMsgHandler extends Handler{
	
	final DataLoadMsgUtil owner;
	
	HideMsgHandler(DataLoadMsgUtil activity){
		owner =activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(owner.textView != null){
			owner.textView.setVisibility(View.GONE);
		}
	}
}
