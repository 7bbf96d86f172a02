/*
 * Handler that shows the guide hint for the RELEASE_HELP_PHONE event on every message, whatever
 * its what code or payload.
 */
package com.bravavex.app.ui.release;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.result.UiEvent;

class ReleaseOrderDetailActivity$56 extends Handler {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$56(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void handleMessage(Message msg) {
		activity.showGuideHintLayout(UiEvent.RELEASE_HELP_PHONE);
	}
	
}
