package com.bravavex.app.ui;

class InitRunnable implements Runnable {
	
	final MainActivity activity;
	
	InitRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mHandler.sendEmptyMessage(0);
	}
}
