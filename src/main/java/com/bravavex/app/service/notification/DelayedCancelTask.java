/*
 * Removes notifications after a delay on its own thread. It sleeps cancelDelay milliseconds, then
 * cancels ids 0 and fixedIdBase unless notifyType is one of 11 to 14. If the sleep is interrupted,
 * the exception is logged and the cancellation still runs.
 */
package com.bravavex.app.service.notification;

import com.bravavex.app.util.LogUtil;

class DelayedCancelTask implements Runnable{
	final NotificationUtil owner;
	final int cancelDelay;
	final int notifyType;
	
	DelayedCancelTask(NotificationUtil owner,int cancelDelay,int notifyType){
		this.owner=owner;
		this.cancelDelay=cancelDelay;
		this.notifyType=notifyType;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(cancelDelay);
		} catch (Exception e) {
			LogUtil.logError("NotificationUtil", "", e);
		}

		if (!owner.needsFixedId(notifyType)) {
			owner.notificationManager.cancel(0);
			owner.notificationManager.cancel(NotificationUtil.fixedIdBase);
		}
	}

}
