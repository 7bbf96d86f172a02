/*
 * Starts and stops AutoReleaseLoationService through Intents sent from the given Context. A start
 * first stops any running instance. It then skips the default user, as judged by
 * CommonUtil.isDefaultUser on the application's user info, and otherwise starts the service with a
 * "type" extra. Each start and stop method catches and logs its own exceptions, so callers never
 * see a failure.
 */
package com.bravavex.app.service.autolocation;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;

public class AutoShareServiceHelper {
	
	/**
	 * Log tag used by every LogUtil call in this class.
	 */
	private final String tag = "AutoShareLoationServiceHelp";
	
	private Context context;
	
	private BaseApplication app;
	
	public AutoShareServiceHelper(Context context,BaseApplication app){
		this.context = context;
		this.app = app;
	}

	/**
	 * 开启位置发布服务
	 */
	public void startSharing() {
		try{
			// Type 0 is the default value carried in the intent's "type" extra.
			startSharingWithType(0);
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}
	
	public void startSharingWithType(int type){
		try{
			// 关闭已开启的定位服务
			this.stopSharingService();
			LogUtil.logError(tag, "开启分享服务...");
			if(CommonUtil.isDefaultUser(app.getUserInfo())){
				LogUtil.logErrorSimple(tag, "默认用户,不进行分享");
			}else{
				Intent service = new Intent(context,AutoReleaseLoationService.class);
				service.putExtra("type", type);
				service.setAction("com.bravavex.app.service.RELEASE_LOCATION");
				context.startService(service);
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}

	/**
	 * 关闭位置发布服务
	 */
	public void stopSharing(boolean foreground) {
		try{
			LogUtil.logError(tag, "停止分享服务...");
			// stopService is sent only when the service is found running.
			boolean isRunning = CommonUtil.isServiceRunning(context,AutoReleaseLoationService.class.getName());
			
			Intent intent = new Intent(context,AutoReleaseLoationService.class);
			intent.setAction("com.bravavex.app.service.SHARE_LOCATION");
			
			if(isRunning){
				// 关闭定位服务
				context.stopService(intent);
				LogUtil.logError(tag, "停止分享轨迹...");
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
	}
	
	/**
	 * 关闭位置发布服务
	 */
	public void stopSharingService() {
		try{
			this.stopSharing(false);
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}	
	}
}
