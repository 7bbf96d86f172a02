package com.bravavex.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.Logger;

/**
 * 用户自动下车广播
 *
 */
public class UserDownReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	public UserDownReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.error("MainActivity", "收到自动下车广播...");
		if(activity.feedMessageFragment != null){
			activity.feedMessageFragment.updateBoardingStatus();
		}
	}
}
