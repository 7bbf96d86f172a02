/*
 * Starts and stops AutoShareLoationService through Intents from the given Context, and clears the
 * share track notification. A start first performs a full stop, which also cancels the
 * notification. It then starts the service with a "type" extra unless CommonUtil.isDefaultUser
 * reports the application's user as the default one. Each method catches and logs its own
 * exceptions.
 */
package com.bravavex.app.service.autolocation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;

public class ShareTrackHelper {
	
	private final String tag = "AutoShareLoationServiceHelp";
	
	private Context context;
	
	/**
	 * Fetched once in the constructor and used only to cancel the fixed notification id.
	 */
	private NotificationManager notificationManager = null;
	
	private BaseApplication app;
	
	public ShareTrackHelper(Context context,BaseApplication app){
		this.context = context;
		this.app = app;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * 关闭分享轨迹通知栏
	 */
	private void cancelTrackNotification(){
		try{
			LogUtil.logErrorSimple(tag, "===> 关闭分享轨迹通知......");
			// Cleared before cancel, so the flag is reset even if cancel throws.
			BaseApplication.isMapLoaded = false;
			notificationManager.cancel(NotificationUtil.getFixedId1());
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}

	/**
	 * 开启分享轨迹服务
	 */
	public void startTrack() {
		try {
			startTrackWithType(0);
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}

	public void startTrackWithType(int type) {
		try {
			LogUtil.logError(tag, "开启分享轨迹服务...");
			// 关闭已开启的定位服务
			this.stopTrackService();
			if (CommonUtil.isDefaultUser(app.getUserInfo())) {
				LogUtil.logErrorSimple(tag, "默认用户,不进行轨迹分享");
			} else {
				Intent service = new Intent(context,AutoShareLoationService.class);
				service.putExtra("type", type);
				service.setAction("com.bravavex.app.service.SHARE_LOCATION");
				context.startService(service);
				LogUtil.logError(tag, "开启分享轨迹服 请求发送完成...");
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}

	}

	/**
	 * 关闭分享轨迹服务
	 */
	public void stopTrack(boolean foreground) {
		try {
			LogUtil.logError(tag, "停止分享轨迹服务...");
			// Passing true keeps the notification and only stops the service. stopTrackService
			// passes false, so both start paths also cancel the notification.
			if (!foreground) {
				// 关闭分享轨迹通知栏
				this.cancelTrackNotification();
			}

			boolean isRunning = CommonUtil.isServiceRunning(context,
					AutoShareLoationService.class.getName());

			Intent intent = new Intent(context, AutoShareLoationService.class);
			intent.setAction("com.bravavex.app.service.SHARE_LOCATION");

			// stopService is sent only when the service is found running.
			if (isRunning) {
				// 关闭定位服务
				context.stopService(intent);
				LogUtil.logError(tag, "停止分享轨迹服务 完成...");
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}

	/**
	 * 关闭分享轨迹服务及通知栏
	 */
	public void stopTrackService() {
		try {
			this.stopTrack(false);
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}
}
