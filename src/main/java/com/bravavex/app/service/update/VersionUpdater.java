/*
 * Drives an APK update whose file is named after the new version. start2 checks external storage,
 * posts an ongoing progress notification and calls startDownload, which counts the attempt and
 * runs a DownloadThread. That thread reports through handler, an UpdateHandler bound to this
 * updater. The handler redraws progress from totalSize and downloadedSize, calls startDownload
 * again on a retry request, or calls installApk when the stream ends. The ActionCallback gets 3
 * when storage is not writable, 4 when the file to install is missing or under 5 MiB, and the
 * thread's failure codes 2 and 5.
 */
package com.bravavex.app.service.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat.Builder;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.dialog.FileProgressDialog;

import java.io.File;

/**
 * 通过APK包，下载安装新版程序
 * 
 */
@SuppressLint("HandlerLeak")
public class VersionUpdater {

	Activity activity;

	String apkFileName;

	int totalSize, downloadedSize;
	
	private VersionInfo versionInfo;
	
	ActionCallback callback;
	
	BaseApplication application;

	FileProgressDialog downloader = null;

	Builder notificationBuilder;
	                 
	NotificationManager notificationManager;
	
	boolean cancelled = false;

	/**
	 * The folder constant is appended to the storage path with no separator added, so it must
	 * start with one.
	 */
	String downloadDir = Environment.getExternalStorageDirectory()+ConfigCons.APP_ROOT_FOLDER;
																				
	// 更新错误处理
	Handler handler = new UpdateHandler(this);

	/**
	 * retryCount is raised before each attempt, and DownloadThread stops asking for retries once
	 * it reaches maxRetries, so at most three attempts run.
	 */
	int retryCount = 0,maxRetries = 3;

	public VersionUpdater(Activity activity, BaseApplication application, VersionInfo versionInfo, ActionCallback callback) {
		this.application = application;
		setup(activity, versionInfo, callback);
	}
	
	private void setup(Activity activity, VersionInfo versionInfo, ActionCallback callback){
		this.activity = activity;
		this.versionInfo = versionInfo;
		this.callback = callback;
		// e.g. APP_DBNAME "app.db" and version name "2.1" give "app_2.1.apk". A name with no dot
		// makes substring throw.
		this.apkFileName = ConfigCons.APP_DBNAME.substring(0, ConfigCons.APP_DBNAME.indexOf("."))+"_"+versionInfo.getName() + ".apk";
	}

	/**
	 * 更新迭代版下载过程
	 */
	void startDownload() {

		LogUtil.logInfo("VersionUpdateService", "启动下载新版本线程...");
		retryCount++;
		new DownloadThread(this).start();

	}

	/**
	 * 安装APK文件
	 */
	void installApk() {

		LogUtil.logInfo("VersionUpdateService", "调用安装新APK");

		File apkfile = new File(downloadDir, apkFileName);
		if(!apkfile.exists()){
			LogUtil.logInfo("VersionUpdateService", "新APK文件不存在，安装失败");
			if(callback != null)
				callback.onComplete(4, null);
		}else if(apkfile.length() < 5242880L){
			LogUtil.logInfo("VersionUpdateService", "新APK文件异常，安装失败");
			if(callback != null)
				callback.onComplete(4, null);
		}else{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(
					Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			// Request code 100 routes the installer's result back to the activity's
			// onActivityResult.
			activity.startActivityForResult(i, 100);
		}
	}
	
	public void start2(){
		if (!CommonUtil.isExternalStorageWritable()) {
			// 如果SD卡不可用，就退出更新程序
			LogUtil.logInfo("VersionUpdateService", "SDCard "+"不存在或不可用");
			if(callback != null)
				callback.onComplete(3, null);
		} else {
			// The notification must be set up before startDownload, because the handler's cases 0
			// and 1 use the manager and builder without null checks.
			notificationManager=(NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
			
		    notificationBuilder = new Builder(activity);  
		    notificationBuilder.setContentTitle("车到哪-版本更新")
		    .setContentText(0+"")
		    .setOngoing(true)
		    .setSmallIcon(R.drawable.notification_icon);  
		    notificationBuilder.setProgress(100, 0, false);  

		    notificationManager.notify(NotificationUtil.getFixedId3(), notificationBuilder.build());  
			
			Toast.makeText(activity, "后台下载中", Toast.LENGTH_SHORT).show();
			startDownload();
			
		}

	}

}
