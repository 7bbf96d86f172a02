/*
 * Decides whether to offer an app update and drives the dialog and its outcome. checkUpdate
 * compares the cached server version with the installed one and works out whether the update is
 * forced. It then either reports a result code or shows a MessageDialog, whose listeners call back
 * into this class through its package-private fields and methods. finishWithCode passes results to
 * the caller's ResultListener or, for a forced update, exits the app. The downloading flag and the
 * dialog reference keep a second check from starting while one is in progress.
 */
package com.bravavex.app.service.update;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 更新新版本服务：负责处理对用户的提示（包括强制和非强制更新），以及处理更新相关的业务逻辑
 */
public class VersionUpdateManager {

	Activity activity;
	BaseApplication application;

	private final int codeNoUpdate = 101; //无更新
	private final int codeNoNewVersion = 100; //已是最新版本
	
	final int codeUserDismiss = 11; //用户点击稍后或关闭对话框
	final int codeDownloadCancel = 10; //下载中取消下载
	
	/**
	 * These four must equal the result codes VersionUpdater passes to
	 * UpdateDownloadListener.onComplete, which compares against them.
	 */
	final int codeDownloadFailed = 2; //下载失败
	final int codeSdUnavailable = 3;//SD卡不存在或不可用
	final int codeInstallFailed = 4;//安装失败
	final int codeNetworkError = 5;//网络异常
	
	private ResultListener<Integer> resultCallback;
	
	/**
	 * Reset at the start of each check and set by isForceUpdate; it decides whether finishWithCode
	 * and the cancel listener exit the app.
	 */
	boolean forceUpdate = false; //是否强制更新
	boolean downloading = false; //是否正在下载版本
	private MessageDialog dialog;
	
	public VersionUpdateManager(Activity activity, BaseApplication application){
		this.activity = activity;
		this.application = application;
	}
	
	/**
	 * 退出应用，完成后销毁进程
	 */
	final void exitApp() {
		// Notifications, location and track services and push are stopped before the activities
		// close and the process is killed; an exception is logged and skips the remaining steps.
		try {
			new NotificationUtil(activity.getApplicationContext()).cancelAll();
			new DynamicLocationHelper(activity.getApplicationContext(), application).stopService();
			new ShareTrackHelper(activity.getApplicationContext(), application).stopTrackService();
			JPushInterface.stopPush(activity.getApplicationContext());
			
			application.finishAllActivities();
			activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch (Exception e) {
			LogUtil.logError("UpdateNewVersionService", "", e);
		}
	}
	
	/**
	 * 结束处理：强制更新时退出应用，否则回调结果码
	 * @param finishCode
	 */
	void finishWithCode(int finishCode){
		try {
			// Under a forced update every code except codeNoNewVersion exits the app, including
			// dismissal, cancellation and download failures. Otherwise the code goes to the
			// callback as its third argument, if a callback was given.
			if(forceUpdate && finishCode != codeNoNewVersion){ //如果是强制更新类型，则直接退出应用
				exitApp();
			} else if(resultCallback != null){
				resultCallback.onResult(0, 0, finishCode);
			}
		} catch (Exception e) {
			LogUtil.logError("UpdateNewVersionService", "", e);
		}
	}
	
	
	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog(VersionInfo vInfo) {
		LogUtil.logDebug("UpdateNewVersionService","========  showDownNewVersionDialog ");
		
		String msgTitle = getString(R.string.alert_msg_title_new_version);
		String msgContent = "";
		String msgBoxDoneText = getString(R.string.dialog_done);
		String msgBoxNotNowText = getString(R.string.dialog_not_now);
		getString(R.string.dialog_exit);
		
		String updateDetail = vInfo.getDetail();
		if(!StringUtils.isBlank(updateDetail)){
			// Text through the first '#' is the force header read by isForceUpdate and is not
			// shown. For example, "1:250#Bug fixes" displays "Bug fixes". A blank detail leaves
			// the message empty.
			int prefix = updateDetail.indexOf("#");
			if(prefix >= 0){
				updateDetail = updateDetail.substring(prefix + 1, updateDetail.length());
			}
			
			msgContent = SdCardUtils.getVersionInfo(activity.getApplicationContext()).getName() + "  &rarr; " + vInfo.getName() + "<br>" + updateDetail;
		}
		
		UpdateConfirmListener okListener = new UpdateConfirmListener(this, vInfo); //点击更新
		UpdateLaterListener notNowListener = new UpdateLaterListener(this); //稍后提示
		UpdateDismissListener cancelListener = new UpdateDismissListener(this); //关闭对话框
		
		// A forced update drops the not-now button, leaving update and cancel, and cancel exits
		// the app.
		if(forceUpdate){
			msgTitle = getString(R.string.alert_msg_title_new_version_force);
			notNowListener = null;
			msgBoxNotNowText = null;
		}
		
		dialog = new MessageDialog(activity, msgTitle,
				msgContent, msgBoxDoneText, okListener, msgBoxNotNowText, notNowListener,
				null, null, cancelListener, true);
		dialog.show();

		// While metroPageIndex stays above zero, later non-forced checks finish with codeNoUpdate
		// instead of showing the dialog again.
		application.metroPageIndex = 1;
	}
	
	/**
	 * 显示提示信息
	 * @param msg
	 */
	void showToast(String msg){
		 ToastUtil.showToast(activity, msg);
	}
	
	/**
	 * 根据本地版本和最新版本验证是否应该强制更新。<br>
	 * 版本说明以“强制标志:版本号#”开头：强制标志为1且本地版本小于该版本号，则强制更新
	 * @param currVer
	 * @param serverVer
	 * @return 是否强制更新
	 */
	private boolean isForceUpdate(VersionInfo currVer, VersionInfo serverVer){
		boolean isForceUpdate = false;
		if(null == currVer || null == serverVer){
			return isForceUpdate;
		}
	
		try {
			String serverPackNews = serverVer.getDetail();
			LogUtil.logDebug("UpdateNewVersionService", "######## 版本更新说明：" + serverPackNews);
			
			if(!StringUtils.isBlank(serverPackNews)){
				// Example: a detail starting "1:250#" gives flag 1 and version 250, so installed
				// code 240 is forced but 250 is not. A missing '#', fewer than two ':' parts or a
				// non-numeric part leaves the result false.
				int prefix = serverPackNews.indexOf("#");
				if(prefix >= 0){
					serverPackNews = serverPackNews.substring(0, prefix);
					String[] numbers = serverPackNews.split(":");
					if(numbers.length >= 2){
						int isForce = 0;
						int openCode = 0;
						try {
							isForce = Integer.valueOf(numbers[0].trim());
							openCode = Integer.valueOf(numbers[1].trim());
						} catch (Exception e) {
							LogUtil.logError("UpdateNewVersionService", "", e);
							return isForceUpdate;
						}
						
						LogUtil.logDebug("UpdateNewVersionService", "####### 验证是否强制更新：" + isForce + "  " + currVer.getCode() + "  " + openCode);
						if(isForce == 1 && currVer.getCode() < openCode){ //需要强制更新
							isForceUpdate = true;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("UpdateNewVersionService", "", e);
		}
		
		return isForceUpdate;
	}

	private String getString(int id){
		return activity.getString(id);
	}

	/**
	 * 销毁对话框
	 */
	final void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = null;
	}
	
	/**
	 * 执行检测版本更新
	 * @param callback 返回结果回调
	 */
	public void checkUpdate(ResultListener<Integer> callback) {
		// Does nothing while a download runs or the dialog is showing, so the earlier callback
		// stays in place.
		if(!downloading && (dialog == null || !dialog.isShowing())){
			this.resultCallback = callback;
			this.forceUpdate = false;
			
			VersionInfo serverVerInfo = DataCacheUtil.getVersionInfo(application, activity.getApplicationContext(), DownloadType.APP.getValue(), 0);
			if(serverVerInfo == null){
				finishWithCode(codeNoNewVersion);
			} else {
				VersionInfo currVerInfo = SdCardUtils.getVersionInfo(activity.getApplicationContext());
				if(currVerInfo == null){
					finishWithCode(codeNoNewVersion);
				} else if(serverVerInfo.getCode() <= currVerInfo.getCode()){
					finishWithCode(codeNoNewVersion);
				} else {
					forceUpdate = isForceUpdate(currVerInfo, serverVerInfo);
					// A forced update always shows the dialog; a non-forced one shows it only
					// while metroPageIndex is zero or less.
					if(application.metroPageIndex > 0 && !forceUpdate){
						finishWithCode(codeNoUpdate);
					} else {
						showUpdateDialog(serverVerInfo);
					}
				}
			}
		}
	}
}
