/*
 * Polls for new positions: while both the activity's shared flag and its own runFlag are true, it
 * posts message 1, so the main thread runs searchFriendLocation, and then sleeps
 * REFRESH_FRIEND_LOC_TIME seconds. The first search is requested at once, and a stop takes effect
 * only after the current sleep.
 */
package com.bravavex.app.ui.share;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.util.LogUtil;

/**
 * 功能: 刷新好友定位信息线程
 */
public class RefreshFriendLocThread extends Thread{
	
	final AbstactFriendLocationMapActivity activity;
	
	private boolean runFlag = true;
	
	protected RefreshFriendLocThread(AbstactFriendLocationMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		while(activity.isRefreshFriendLoc && runFlag){
			LogUtil.logDebug("AbstactFriendLocationMapActivity", "==============>==> 正在刷新 好友位置...........");
			try{
				 activity.refreshFriendLocHandler.sendEmptyMessage(1);
				 Thread.sleep(ConfigCons.REFRESH_FRIEND_LOC_TIME * 1000);
			}catch(Exception e){
				LogUtil.logError("AbstactFriendLocationMapActivity", "==============>", e);
			}
		}
		LogUtil.logInfo("AbstactFriendLocationMapActivity", "==> 停止刷新  好友位置...........");
	}
	
	public void stopRefresh(){
		this.runFlag = false;
	}
}
