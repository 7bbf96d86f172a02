package com.bravavex.app.ui;

import com.bravavex.app.domain.user.UserReadStat;
import com.bravavex.app.callback.ResultCallback;

import java.util.List;

class UserNotReadCountListener implements
		ResultCallback<List<UserReadStat>> {

	final MainActivity activity;
	
	UserNotReadCountListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, int resultMsg, List<UserReadStat> obj) {
		activity.setUserNotReadCountData();
	}

}
