/*
 * Drives sharing a travel-track link to a social platform and then registering that share with the
 * server. share stores the content and the caller's callback, shareOnClick checks the network and
 * platform binding (binding first through AuthResultCallback when needed), and execShare fills in
 * the link and hands it to PostShareManager. ShareResultListener2 receives the platform outcome
 * and, on success, startShareTask runs a ShareLocationTask. Its completion returns through
 * onTaskComplete to handleTaskResult, which stores the share mode, calls the track helper, shows a
 * tip and may ask for GPS. requestId is shared with the listener classes so that a late result
 * from a cancelled or superseded share is dropped.
 */
package com.bravavex.app.service.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.Tencent;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.account.BindAccountService;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.share2.PostShareManager;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.ShareLocationTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class ShareCommonHelper2 implements TaskCompleteListener{
	
	/**
	 * Package-private so the listener classes in this package can reach it; every dialog, intent
	 * and toast is created against it.
	 */
	Activity activity;
	private BaseApplication app;
	
	/**
	 * Set by share and filled by buildShareContent; ShareResultListener2 reads it back to start
	 * the server task.
	 */
	ShareInfo shareInfo;
	/**
	 * Receives 1 from notifyResult once the server accepts the share; it keeps the listener from
	 * the last share call with non-null content.
	 */
	private ResultListener<Integer> resultCallback;
	
	/**
	 * Generation counter: execShare increments it before each send and ShareActionListener
	 * increments it on cancel, so ShareResultListener2 only acts on a result tagged with the
	 * current value. Example: a share sent with 3 is cancelled, the counter becomes 4, and the
	 * late result tagged 3 is ignored.
	 */
	int requestId = 0;
	
	private ShareTrackHelper locationService;
	private BindAccountService authManager;
	private PostShareManager shareSender;
	/**
	 * Static, so the first helper creates the client and all later helpers reuse it.
	 */
	public static Tencent tencent;
	private LoadingDialog loadingDialog;
	private AsyncTaskManager taskDialog;
	/**
	 * Read and dismissed by OpenMapClickListener and TipDismissListener.
	 */
	MessageDialog tipDialog;
	
	private Dialog remindDialog;
	/**
	 * Assigned only in showRemindDialog; handleRemindChoice and RemindCheckToggleListener read it,
	 * so they depend on that dialog having been built.
	 */
	CheckBox remindCheckBox;
	
	/**
	 * Handed to the loading dialog, so cancelling that dialog increments requestId.
	 */
	ShareActionListener shareListener = new ShareActionListener(this);			

	public ShareCommonHelper2(Activity act, BaseApplication app) {
		this.activity = act;
		this.app = app;
		
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", act);
		}
	}

	private String getString2(int strId){
		return activity.getString(strId);
	}

	/** 创建分享内容 */
	private void buildShareContent(){
		
		// Minutes and seconds of the current time, appended to the text; at 12:34 the text ends
		// with [12:34].
		String sysTime = DateUtil.getNowFormatted("mm:ss");
		
		String nickName = app.getUserInfo().getNickName();

		int len = nickName.length();
		
		String nickName4 = "";
		
		if(len > 6){//超过6个字符取前6个
			nickName4 = nickName.substring(0, 6);
		}else{
			nickName4 = nickName;
		}
		// A name of "ABCDEFGH" becomes "[ABCDEF]", and "Tom" becomes "[Tom]".
		nickName4 = "[" + nickName4 + "]";
		
		shareInfo.setShareKey(StringUtils.randomUuid());//生成分享key
		shareInfo.setTitle(nickName4 + "的出行轨迹");//标题
		shareInfo.setText("点击查看他/她的候车、乘车、下车、步行等出行轨迹信息 [" + sysTime + "]");//概述信息
		shareInfo.setImageURL(AppConfig.shareImageUrl);//分享图标
		
		// Without a current location, the coordinates already in shareInfo are kept.
		if(app.userLocation != null){
			shareInfo.setLatitude(app.userLocation.getCurrLat());//纬度
			shareInfo.setLongitude(app.userLocation.getCurrLng());//经度
		}
		
		String desDecode = "";

		try {
			LogUtil.logErrorSimple("ShareCommonHelp", "<<<<<<<<<<<<<<  " + shareInfo.getShareKey());
			
			// Degrees are scaled by 100000 and truncated, keeping five decimals: 116.397128
			// becomes 11639712.
			int longitude = (int)(shareInfo.getLongitude() * 100000);
			int latitude = (int)(shareInfo.getLatitude() * 100000);
			
			// The plain text has the form key_lng_lat, for example <key>_11639712_3990844.
			desDecode = shareInfo.getShareKey() + "_" + longitude + "_" + latitude;
			
			// Characters 13 through 28 of the configured key, 16 in all, serve as the DES key; a
			// configured key shorter than 29 characters throws here.
			String desKey = AppConfig.desKey.substring(13, 29);
			desDecode = DesUtil.encrypt(desDecode, desKey);
			
			LogUtil.logErrorSimple("ShareCommonHelp", "<<<<<<< desDecode 后= " + desDecode);
			
		} catch (Exception e) {
			// On any exception, desDecode keeps the value it held when the exception was thrown,
			// and the URL below is still built from it.
			LogUtil.logError("ShareCommonHelp", "", e);
		}
		
		// The same URL is used for both the title link and the web link.
		String weburl = AppConfig.downHtmlSite + "/share/guiji?key=" + desDecode;
		
		shareInfo.setTitleUrl(weburl);
		shareInfo.setWebUrl(weburl);
	}
	
	/**
	 * 执行任务(发送请求)
	 * @param shareInfo 
	 */
	void startShareTask(ShareInfo shareInfo) {
		// A null shareInfo does nothing.
		if (shareInfo != null) {
			try {
				LogUtil.logErrorSimple("ShareCommonHelp", "############### 分享返回 1111");
				LogUtil.logErrorSimple("ShareCommonHelp", "<<<<<<<<<<<<<<<<<<<<ccc");
				// Created once and reused for later tasks; this helper is passed as its completion
				// listener.
				if(null == taskDialog) {
					taskDialog = new AsyncTaskManager(activity, this, activity.getResources().getString(R.string.dialog_send_req_message),true);
					// Passes along whatever object the activity retained over its last
					// configuration change.
					taskDialog.setRetainedInstance(activity.getLastNonConfigurationInstance());
				}
				
				ShareLocation shareLocation = new ShareLocation();
				shareLocation.setUserId(app.getUserInfo().getUserId());
				shareLocation.setRecieverId("0000000000000000000000000000001");
				
				int shareType = 0;

				// Only share item 8 gets a platform type, 103 for WeChat friends and 105 for QQ;
				// every other case leaves type 0 and no nickname.
				if(shareInfo.getShareItem() == 8){
					if(Wechat.NAME.equals(shareInfo.getPlatformName())){
						shareLocation.setNickName("微信好友");
						shareType = 103;
					}else if(QQ.NAME.equals(shareInfo.getPlatformName())){
						shareLocation.setNickName("QQ好友");
						shareType = 105;
					}
				}
				
				shareLocation.setType(shareType);
				// Uses the same key as the link, so the server record matches the shared URL.
				shareLocation.setShareKey(shareInfo.getShareKey());
				ShareLocationTask task = new ShareLocationTask(activity, app, shareLocation);
				
				taskDialog.execute(task);
				
			} catch (Exception e) {
				LogUtil.logError("ShareCommonHelp", "", e);
			}
		}
	}
	
	private void showLocationTip(ShareLocation shareLocation){
		OpenMapClickListener checkListener = 
				new OpenMapClickListener(this, shareLocation);
		
		TipDismissListener dismissListener = 
				new TipDismissListener(this);
		
		EmptyCancelListener cancelListener = 
				new EmptyCancelListener(this);
		
		String message = activity.getString(R.string.share_location_tip3);
		// The left button only closes the tip, the right button opens the map, and cancelling does
		// nothing.
		tipDialog = new MessageDialog(activity, "提示", 
				message,
				"知道了", dismissListener, 
				"去看看", checkListener, cancelListener);
		tipDialog.show();
	}
	
	
	private void handleTaskResult(TaskExecutors task){
		try {
			// A cancelled task produces no toast and no callback.
			if(!task.isCancelled()){
				@SuppressWarnings("unchecked")
				List<Object> result = (List<Object>)task.get();
				
				// A null or empty result counts as a failure.
				if(CollectionUtils.isEmpty(result)){
					showToast(getString2(R.string.share_location_failure));
					return;
				}
				
				// Element 0 holds the Integer code and element 1 the ShareLocation; a shorter list
				// or other types throw and end in the catch below.
				Object code = result.get(0);
				ShareLocation shareLocation = (ShareLocation)result.get(1);
				
				int resultCode = (Integer) code;
				
				String toastMsg = "";
				// Success shows no toast; each known error code maps to its own message, and
				// unknown codes get the generic failure text.
				if(ResultCode.SUCCESS.getValue() == resultCode){
					toastMsg = "";
				}else if(ResultCode.SHARE_LOC_USER_NOTONLINE.getValue() == resultCode){
					toastMsg = getString2(R.string.share_location_notonline);
				}else if(ResultCode.SHARE_LOC_SEND_REQ_FAIL.getValue() == resultCode){
					toastMsg = getString2(R.string.share_location_failure);
				}else if(ResultCode.NETWORK_ERROR.getValue() == resultCode){
					toastMsg = getString2(R.string.network_error);
				}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode){
					toastMsg = getString2(R.string.network_error2);
				}else{
					toastMsg = getString2(R.string.share_location_failure);
				}
				
				if(!StringUtils.isBlank(toastMsg)){
					showToast(toastMsg);
				}
				
				// On success: store share mode 1 for this user, call startTrackWithType(1), cache
				// the share, show the tip, report 1 to the caller, then offer the GPS reminder if
				// GPS is off.
				if(ResultCode.SUCCESS.getValue() == resultCode){
					PreferenceManager.saveShareLocMode(app.getUserInfo().getUserId(), 1);
					getLocationService().startTrackWithType(1);
					DataCacheUtil.saveNewShareDynamic(app, shareLocation);
					showLocationTip(shareLocation);
					notifyResult(1);
					
					//GPS未开启时弹出提示窗口
					boolean isGpsEnabled = AndroidUtil.isGpsEnabled(activity);
					if(!isGpsEnabled){
						showRemindDialog();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
	/**
	 * Built lazily; cancelling it goes to shareListener, which invalidates the pending request.
	 */
	final LoadingDialog getLoadingDialog(){
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity, true, shareListener);
		}
		return loadingDialog;
	}

	/**
	 * Called with 1 or 2 from the reminder dialog's options. Option 1 opens location settings if
	 * GPS is still off, and option 2 only closes the dialog. In both cases a ticked box stores 1,
	 * which makes showRemindDialog skip the dialog later.
	 */
	void handleRemindChoice(int action) {
		if(remindDialog != null){
			remindDialog.dismiss();
		}
		
		if(remindCheckBox.isChecked()){
			DataCacheUtil.saveOpenGps(app, 1);
		}
		
		if(action != 0){
			if(action == 1){//开启GPS
				boolean isGpsEnabled = AndroidUtil.isGpsEnabled(activity);
				if(!isGpsEnabled){
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					activity.startActivityForResult(intent, 0);
				}
			}
		}
	}
	
	void execShare(String platformName) {
		
		LogUtil.logErrorSimple("ShareCommonHelp", "<<<<<<<<<<<<< execShare ");
		// Incremented before sending, so this request's tag differs from every earlier one and
		// their results are then ignored.
		requestId++;
		
		// Regenerates the key, text, coordinates and URL on each call, so each share gets a fresh
		// key.
		buildShareContent();
		
		if (!Wechat.NAME.equals(platformName)
				&& !WechatMoments.NAME.equals(platformName)) {//只有不是微信/朋友圈才显示分享提示
			getLoadingDialog().showDialog("正在分享,请稍等...");
		}
		// The result comes back to ShareResultListener2, tagged with this requestId.
		getShareSender().shareToPlatform(requestId, shareInfo, platformName,
				new ShareResultListener2(this));
	}

	private ShareTrackHelper getLocationService(){
		if(locationService == null){
			locationService = new ShareTrackHelper(activity, app);
		}
		
		return locationService;
	}
	
	private BindAccountService getAuthManager(){
		if(authManager == null){
			authManager = new BindAccountService(activity, app);
		}
		
		return authManager;
	}
	
	/**
	 * 发送分享
	 * @param shareInf 分享内容
	 * @param platformName 分享平台
	 * @param listener 结果回调
	 */
	public void share(ShareInfo shareInf, String platformName, ResultListener<Integer> listener) {
		// Null content answers the listener at once with a null result and leaves the stored
		// callback and content unchanged.
		if(shareInf == null){
			if (listener != null) {
				listener.onResult(0, 0, null);//空回调事件
			}
			return;
		}
		this.resultCallback = listener;
		this.shareInfo = shareInf;//分享对象(包含分享的所有信息)
		
		try {
			shareOnClick(platformName);
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}

	/**
	 * 分享开始
	 * @param platformName 分享平台, 步骤为 1 判断网络、有无授权 2 已授权直接分享，未授权先授权后分享
	 */
	public void shareOnClick(String platformName) {

		LogUtil.logErrorSimple("ShareCommonHelp", "<<<<<<<<<<<<<  shareOnClick");
		
		// 判断网络
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// Without a network connection nothing is sent and no callback fires.
			showToast(getString2(R.string.network_error));
			return;
		}

		LogUtil.logInfo("ShareCommonHelp", "platformName ==> " + platformName);
		try {
			// 判断某个平台是否授权
			boolean isAutho = getAuthManager().isPlatformBound(platformName);
			LogUtil.logInfo(
					"ShareCommonHelp",
					"=== " + platformName 
					+ " 是否授权： " + isAutho + "  " + ShareSDK.getPlatform(platformName).isValid());
			
			// 已授权
			if (isAutho) {
				// A bound platform shares immediately.
				execShare(platformName);
			}
			// 未授权
			else {
				// An unbound platform is bound first; AuthResultCallback calls execShare only when
				// binding returns true.
				getAuthManager().bindAccount(platformName,
						new AuthResultCallback(this, platformName));
			}
		} catch (Exception e) {
			LogUtil.logDebugWithThrowable("ShareCommonHelp", "", e);
		}

	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			if(task != null){
				// Only ShareLocationTask results are handled; any other task is ignored.
				if(task instanceof ShareLocationTask){
					handleTaskResult(task);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
	
	void showToast(String msg) {
		try {
			// Uses the app's top toast on its base activities and a short system toast otherwise;
			// failures are only logged.
			if(activity instanceof BaseActivity) {
				((BaseActivity) activity).showTopToast(msg);
			}else if(activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity).showTopToast(msg);
			}else {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
	private PostShareManager getShareSender(){
		if(shareSender == null){
			shareSender = new PostShareManager(activity, app);
		}
		
		return shareSender;
	}
	
	private void showRemindDialog(){
		int openGps = DataCacheUtil.getOpenGps(app);
		// Skipped once the user has ticked the box, which stores 1.
		if(openGps != 1){
			remindDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			remindDialog.setContentView(R.layout.run_track_remind);
			RelativeLayout mainLayout = (RelativeLayout)remindDialog.findViewById(R.id.remind_main_layout);
			TextView option1 = (TextView)remindDialog.findViewById(R.id.choose_option1);
			remindCheckBox = (CheckBox)remindDialog.findViewById(R.id.no_remind);
			RelativeLayout option2 = (RelativeLayout)remindDialog.findViewById(R.id.choose_option2);
			
			remindDialog.show();

			// Listeners are attached after show, to views found in the dialog's layout; tapping
			// the main layout toggles the box.
			option1.setOnClickListener(new RemindOptionOneListener(this));
			option2.setOnClickListener(new RemindOptionTwoListener(this));
			mainLayout.setOnClickListener(new RemindCheckToggleListener(this));
		}
	}

	/** 返回分享结果 */
	private void notifyResult(int shareStatus){
		if(resultCallback != null){
			// The caller receives type and requestId 0, with the status as the object.
			resultCallback.onResult(0, 0, shareStatus);
		}
	}

}
