/*
 * Does one full map redraw off the main thread: it reads the activity's track, status, display
 * toggles, run time and distance, passes them to the map helper's drawAll, and then posts message
 * 3 so the handler closes the loading dialog. If drawAll throws, that message is not sent.
 */
package com.bravavex.app.ui.share;

import com.bravavex.app.util.LogUtil;

/**
 * 功能: 绘制所有坐标点线程
 */
public class DrawALLMarkerThread extends Thread{
	final AbstactFriendLocationMapActivity activity;
	
	protected DrawALLMarkerThread(AbstactFriendLocationMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		LogUtil.logDebug("AbstactFriendLocationMapActivity", "==============>######### DrawALLMarkerThread ............. " + " " + activity.runTimeTotal + "   " + activity.share.getDistance());
		try {
			activity.locationBaiduMapHelp.drawAll(activity.loadCount,activity.share.getStatus(),activity.isShowBGMark,activity.isShowDetail,activity.isRefreshFriendLoc,activity.runTimeTotal, activity.share.getDistance(), activity.locDetailList);
			//隐藏 加载等待
			activity.refreshFriendLocHandler.sendEmptyMessage(3);
		} catch (Exception e) {
			LogUtil.logError("AbstactFriendLocationMapActivity", "==============>", e);
		}
	}
}
