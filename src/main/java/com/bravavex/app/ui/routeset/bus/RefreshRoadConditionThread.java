/*
 * Periodically asks the detail activity to refresh road conditions by sending message 1 to its
 * refreshRoadConditionHandler, then sleeping between sends. The loop runs only while the activity
 * is not destroyed, its isRefreshRoadCondition flag is set and stopRefresh has not cleared
 * runFlag. Any exception, including an interrupted sleep, is logged and the loop carries on.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.util.LogUtil;

/**
 * 定时刷新路况信息
 */
class RefreshRoadConditionThread extends Thread{
	
	private boolean			runFlag			= false;								// 是否继续执行
	final AbstractRouteSetBusDetailActivity1 activity;
	
	RefreshRoadConditionThread(AbstractRouteSetBusDetailActivity1 abstractrouteset)
	{
		this.activity = abstractrouteset;
		
	}
	
	public void run(){
		
		if (!activity.isDestroy){
			
			 runFlag = true ;
			
			 while(activity.isRefreshRoadCondition && runFlag){
				 
				 if (!activity.isDestroy){
					 
					 try {
						 
						 activity.refreshRoadConditionHandler.sendEmptyMessage(1);
						 
						 // The constant is in seconds; a value of 30, for example, sleeps 30 *
						 // 1000 = 30000 ms between messages.
						 Thread.sleep(ConfigCons.REFRESH_RTROADCONDITION_TIME*1000);
						 
					 } catch (Exception e) {
						 
						 LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
						 
					 }
					 
				 } else {
					 
					 // Returning here skips the stop log below.
					 return;
					 
				 }
				 
				 
			 }
			 
			 LogUtil.logInfo("AbstractRouteSetBusDetailActivity1", "RefreshRoadConditionThread 停止刷新路况信息 .............");
			
		}
		
	}
	
	/** 停止刷新路况 */
	public void stopRefresh(){
		
		// The loop checks this flag only after its current sleep, so no new message is sent, but
		// the thread may live up to one more interval.
		runFlag = false;
		
	}
	
}
