/*
 * Background task that waits for the owner's delay, two seconds by default, then sends the
 * content-type code to the owner's handler so the hint is hidden on the handler's thread.
 */
package com.bravavex.app.util;

import android.os.Message;

class HideMsgRunnable implements Runnable{
	
	final DataLoadMsgUtil owner;
	private int what;
	public HideMsgRunnable(DataLoadMsgUtil activity,int what){
		this.owner =activity;
		this.what=what;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(owner.delayMillis);
		} catch (Exception e) {
			LogUtil.logError("DataLoadMsgUtil", "", e);
		}
		
		Message msg =new Message();
		msg.what=what;
		owner.hideHandler.sendMessage(msg);
	}
	
}
