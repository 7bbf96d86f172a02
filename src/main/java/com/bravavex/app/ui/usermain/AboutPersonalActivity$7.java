/*
 * Handler bound to the activity whose handleMessage ignores every message, so messages sent to
 * refreshLineRTBusHandler change nothing.
 */
package com.bravavex.app.ui.usermain;

import android.os.Handler;
import android.os.Message;

class AboutPersonalActivity$7 extends Handler {
	final AboutPersonalActivity activity;
	
	 AboutPersonalActivity$7 (AboutPersonalActivity aboutpersonalactivity) {
        super();
        activity = aboutpersonalactivity;
    }
	
	@Override
	public void handleMessage(Message msg) {
	}
}
