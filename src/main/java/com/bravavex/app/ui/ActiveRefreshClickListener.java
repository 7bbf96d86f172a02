package com.bravavex.app.ui;

import android.view.View;

class ActiveRefreshClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	ActiveRefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshActiveOnClick();
	}
}
