package com.bravavex.app.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler{

	final MainActivity activity;
	
	MessageHandler(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.initContent();
		activity.loadUserInfo();
		activity.showUserUpMsg();
	}
}
