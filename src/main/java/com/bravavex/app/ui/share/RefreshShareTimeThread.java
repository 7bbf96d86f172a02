/*
 * Drives the elapsed-time label: while the activity's shared flag and its own runFlag both hold,
 * it posts message 2 once a second so the handler calls setRunTimeTotalTxt on the main thread.
 */
package com.bravavex.app.ui.share;

import com.bravavex.app.util.LogUtil;

/**
 * 功能: 刷新分享时间线程
 */
public class RefreshShareTimeThread extends Thread{
	
	final AbstactFriendLocationMapActivity activity;
	
	private boolean runFlag = true;
	
	protected RefreshShareTimeThread(AbstactFriendLocationMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		while(activity.isRefreshFriendLoc && runFlag){
			try{
				activity.refreshFriendLocHandler.sendEmptyMessage(2);
				Thread.sleep(1000);
			}catch(Exception e){
				LogUtil.logError("AbstactFriendLocationMapActivity", "==============>", e);
			}
		}
		LogUtil.logInfo("AbstactFriendLocationMapActivity", "==> 停止刷新  分享时间...........");
	}
	
	public void stopRefresh(){
		this.runFlag = false;
	}
}
