/*
 * Posts message 1 to the activity's road-condition handler and then sleeps, over and over, while
 * both the activity's refresh flag and this thread's run flag stay true; stopRefresh clears the
 * run flag.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.util.Logger;

/**
 * 定时刷新路况信息线程
 * @ClassName: RefreshRoadConditionThread 
 *
 */
class RefreshRoadConditionThread extends Thread {
	final AbstactRouteSetMapActivity activity;

	private boolean runFlag = false;
	
	RefreshRoadConditionThread(
			AbstactRouteSetMapActivity activity) {
		this.activity=activity;
	}

	@Override
	public void run() {
		// Set at the start of run, so a stopRefresh call only counts once run has begun.
		this.runFlag = true;
		// 控制刷新
		while (activity.isRefreshRoadCondition && this.runFlag) {
			try {
				// 发送通知
				activity.refreshRoadConditionHandler.sendEmptyMessage(1);
				// 线程暂停
				Thread.sleep(ConfigCons.REFRESH_RTROADCONDITION_TIME*1000);
			} catch (Exception e) {
				// Any exception, including an interrupted sleep, is logged and the loop goes on;
				// only the two flags end it.
				Logger.debug("AbstactRouteSetMapActivity", "", e);
			}
		}		
		Logger.debug("AbstactRouteSetMapActivity", "RefreshRoadConditionThread 停止刷新路况信息 .............");
	}

	public void stopRefresh() {
		this.runFlag = false;
	}

	

}
