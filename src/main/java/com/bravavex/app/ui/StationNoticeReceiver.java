package com.bravavex.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.Logger;

public class StationNoticeReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	public StationNoticeReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("content");
		int type = intent.getIntExtra("type", 1);
		Logger.error("MainActivity", "收到到站提醒通知 " + content);
		if(activity.feedMessageFragment != null){
			activity.feedMessageFragment.onServerMessage(type, content);
		}
	}
}
