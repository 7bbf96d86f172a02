/*
 * Handles location-share messages pushed to this device, and the user's accept or refuse reply to
 * them. handleShareResultMsg and handleShareUserCloseMsg parse the JSON payload into a
 * ShareLocation. They then show an in-app dialog when the app is in the foreground, or post a
 * system notification otherwise. handleShareRequestMsg first starts a status task, and only its
 * listener's call to onShareSendResult saves the unread record, shows the accept/refuse dialog and
 * posts the notification. Clicking accept or refuse calls sendShareRequest, whose confirm task
 * reports back through onShareResponse. One Dialog object is rebuilt for each kind of dialog, and
 * broadcasts on a fixed action tell other components about changes.
 */
package com.bravavex.app.service.share;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.service.notification.ShareLocationNotifier;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.ShareLocationConfirmTask;
import com.bravavex.app.share.task.ShareLocationStatusTask;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.share.FriendLocationMapActivity;

import java.text.MessageFormat;

import org.json.JSONObject;

public class ShareLocationMsgHelper {
	
	/**
	 * ShareLocationResultListener and ShareResponseListener also use this tag for their error
	 * logs.
	 */
	static final String TAG = "ShareLocationMsgHelp";
	
	/**
	 * Looked up from the first context that posts a notification, then reused by both notification
	 * methods.
	 */
	private NotificationManager	notificationManager;
	/**
	 * Created on the first submission with that call's context and reused for later submissions.
	 * onShareResponse dismisses it when the confirm task answers.
	 */
	private LoadingDialog	loadingDialog;
	
	/**
	 * The single Dialog shared by the request, result and user-close dialogs. It stays null until
	 * one of the show methods creates it. The click listeners and onShareResponse dismiss it
	 * through this package-visible field.
	 */
	Dialog dialog;
	/**
	 * Supplies the current user id and serves as the handle for the local share cache.
	 * ShareLocationResultListener reads it as well.
	 */
	BaseApplication app;
	public ShareLocationMsgHelper(BaseApplication app){
		this.app = app;
	}
	
	/**
	 * 提交接收或拒绝分享请求
	 */
	final void sendShareRequest(Context context,ShareLocation shareLocation,int operationType){
		LogUtil.logDebug(TAG, "" + shareLocation.getNickName()+"    "+operationType);
		ShareResponseListener resultListener = new ShareResponseListener(this,context,shareLocation,operationType);
		try{
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(context,true,null);
			}
			String userId = app.getCurrentUser().getUserId();
			// The overlay is shown before the task starts, so it stays up until onShareResponse
			// dismisses it.
			loadingDialog.showOverlay(context.getString(R.string.tip_submit_share));
			// The confirm task runs on the shared executor and reports to resultListener, which
			// forwards its result to onShareResponse.
			new ShareLocationConfirmTask(context,0,userId,shareLocation.getShareId(),operationType,null,resultListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 分享请求发送结果
	 */
	final void onShareSendResult(Context context,ShareLocation shareLocation,int responseCode,int status){
		// Both conditions must hold, SUCCESS and SEND_SUCCESS. Any other pair returns without
		// saving, broadcasting or showing anything.
		if(responseCode != ResultCode.SUCCESS.getValue() || status != ShareStatus.SEND_SUCCESS.getCode()){
			return;
		}
		
		try {
			// The unread record is saved and type 10 is broadcast before any UI. This way other
			// components learn of the request even while the app is in the background.
			DataCacheUtil.saveNewUnreadShareDynamic(app,shareLocation);//保存本地分享动态通知记录
			sendShareLocBroadcast(context,10);
			
			boolean isAppInForeground = AndroidUtil.isAppInForeground(context);
			LogUtil.logDebug(TAG,"" + isAppInForeground);
			// The accept/refuse dialog appears only in the foreground, but the notification below
			// is posted in both cases.
			if(isAppInForeground){
				showShareRequestDialog(context,shareLocation);
			}
			
			showShareResultNotice(context,shareLocation);
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 分享请求最终处理结果
	 */
	final void onShareResponse(Context context,ShareLocation shareLocation,int operationType,int responseCode,ShareLocation shareResponse){
		try {
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage("");
			}
			String tip;
			
			// Example: a refusal (type 0) that succeeds gets the same literal as the
			// SHARE_LOC_RECIEVER_REFUSAL branch. NETWORK_ERROR gets the not-connected string for
			// either type. An unlisted code picks the accept or refuse failure text by operation
			// type.
			if(ResultCode.SUCCESS.getValue() == responseCode){
				if(operationType == 1){
					tip = "";
				}else{
					tip = "\u4f60\u5df2\u62d2\u7edd\u4e86\u597d\u53cb\u7684\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u8bf7\u6c42!";
				}
			}else if(ResultCode.SHARE_LOC_USER_CLOSE.getValue() == responseCode || 
					ResultCode.SHARE_LOC_USER_NOTONLINE.getValue() == responseCode){
				tip = context.getString(R.string.share_stop_failure);
			}else if(ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue() == responseCode){
				tip = "\u4f60\u5df2\u5173\u95ed\u4e86\u597d\u53cb\u7684\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u8bf7\u6c42!";
			}else if(ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue() == responseCode){
				tip = "\u4f60\u5df2\u62d2\u7edd\u4e86\u597d\u53cb\u7684\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u8bf7\u6c42!";
			}else if(ResultCode.NETWORK_ERROR.getValue() == responseCode){
				tip = context.getString(R.string.netwok_not_connected);
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == responseCode){
				tip = context.getString(R.string.tip_http_timeout);
			}else{
				if(operationType == 1){
					tip = "\u63a5\u6536\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u8bf7\u6c42\u5931\u8d25!";
				}else{
					tip = "\u62d2\u7edd\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u8bf7\u6c42\u5931\u8d25!";
				}
			}
			
			// A blank tip is skipped, so a successful accept shows no toast and goes straight to
			// the map screen.
			if(!StringUtils.isBlank(tip)){
				showToastMessage(context,tip);
			}
			
			// This is a second chain over the same codes because the toast covers every outcome,
			// while cleanup applies only to success and the four share-specific codes.
			if(ResultCode.SUCCESS.getValue() == responseCode){
				dialog.dismiss();
				
				if(operationType == 1){
					sendShareLocBroadcast(context,11);
					Intent intent = new Intent(context,FriendLocationMapActivity.class);
					// The status from the server's reply is copied onto the locally parsed share,
					// so the map screen receives the status after acceptance.
					shareLocation.setStatus(shareResponse.getStatus());
					intent.putExtra("share", shareLocation);
					intent.putExtra("shareType", 3);
					// NEW_TASK is required to start an activity when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					DataCacheUtil.deleteUnreadShareDynamicById(app, Long.valueOf(shareLocation.getShareId()));//删除本地分享动态通知记录
					sendShareLocBroadcast(context,12);
				}
				
			}else if(ResultCode.SHARE_LOC_USER_CLOSE.getValue() == responseCode || 
					ResultCode.SHARE_LOC_USER_NOTONLINE.getValue() == responseCode ||
					ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue() == responseCode || 
					ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue() == responseCode
					){
				// A closed, offline or refused share drops the same local unread record that a
				// successful refusal drops, and sends the same type 12 broadcast.
				DataCacheUtil.deleteUnreadShareDynamicById(app, Long.valueOf(shareLocation.getShareId()));//删除本地分享动态通知记录
				sendShareLocBroadcast(context,12);
				
				dialog.dismiss();
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 解析获取分享详细数据
	 */
	private ShareLocationDetail parseShareDetail(JSONObject dataJSONObject){
		if(dataJSONObject != null){
			try {
				ShareLocationDetail shareLocationDetail = new ShareLocationDetail();
				shareLocationDetail.setDetailId(dataJSONObject.optLong("", 0L));
				shareLocationDetail.setOptType(dataJSONObject.optInt("optType", OperationType.SHARE_LOC_REQUEST.getValue()));
				shareLocationDetail.setUpId(dataJSONObject.optString("", ""));
				shareLocationDetail.setLongitude(dataJSONObject.optDouble("lng", 0.0));
				shareLocationDetail.setLatitude(dataJSONObject.optDouble("lat", 0.0));
				shareLocationDetail.setBusNo(dataJSONObject.optString("busNo", ""));
				shareLocationDetail.setDistance(dataJSONObject.optDouble("distance", 0.0));
				shareLocationDetail.setRunTime(dataJSONObject.optInt("runTime", 0));
				shareLocationDetail.setMsg(dataJSONObject.optString("detail", ""));
				shareLocationDetail.setShowMsgFlag(dataJSONObject.optInt("showFlag", 0));
				shareLocationDetail.setCreateTime(dataJSONObject.optLong("createTime", 0L));
				return shareLocationDetail;
			} catch (Exception e) {
				LogUtil.logError(TAG,"", e);
			}
		}
		return null;
	}
	
	/**
	 * 发送分享广播
	 */
	private void sendShareLocBroadcast(Context context,int type){
		try{
			Intent intent = new Intent();
			intent.setAction("com.bravavex.app.broadcast.ACTION_SHARE_LOC");
			intent.putExtra("type", type);
			context.sendBroadcast(intent);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示Toast提示消息
	 */
	private void showCenteredToast(Context context,String message,int type,int gravity, int xOffset, int yOffset){
		// Uses the short duration; the offsets are in pixels from the gravity edge.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	/**
	 * 显示Toast提示消息
	 */
	private void showToastMessage(Context context,String message){
		// Every toast in this class goes through here, top-centred and 130 pixels down.
		showCenteredToast(context,message,0,Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 130);
	}
	
	/**
	 * 查询出行轨迹共享请求处理结果
	 */
	public void handleShareRequestMsg(Context context,String infoData){
		try {
			LogUtil.logDebug(TAG, "" + infoData);
			if(!StringUtils.isBlank(infoData)){
				JSONObject dataObj = new JSONObject(infoData);
				// The opt readers do not throw on missing keys: a missing shareId becomes 0 and a
				// missing userId an empty string.
				Long shareId = dataObj.optLong("shareId");
				String userId = dataObj.optString("userId");
				String nickName = dataObj.optString("nickName");
				String headImg = dataObj.optString("headImg");
				Long createTime = dataObj.optLong("createTime", 0L);
				
				String title = dataObj.optString("title", "");
				String content = dataObj.optString("content", "");
				
				String detail = dataObj.optString("detail", "");
				// The detail arrives as a JSON string nested inside the payload, so it is parsed a
				// second time. A blank value gives a null detail, and the listener then skips
				// caching.
				JSONObject detailObj = StringUtils.isBlank(detail) ? null : new JSONObject(detail);
				ShareLocationDetail shareLocationDetail = parseShareDetail(detailObj);
				
				ShareLocation shareLocation = new ShareLocation();
				shareLocation.setShareId(shareId);
				shareLocation.setUserId(userId);
				shareLocation.setNickName(nickName);
				shareLocation.setHeadImg(headImg);
				shareLocation.setCreateTime(createTime);
				shareLocation.setPushTitle(title);
				shareLocation.setPushContent(content);
				
				// ShareLocationResultListener receives the status result, caches the detail and
				// then calls onShareSendResult with this same ShareLocation.
				new ShareLocationStatusTask(context,100
						,userId,shareId,2
						,new ShareLocationResultListener(this,shareLocationDetail,context,shareId,shareLocation)).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 查询出行轨迹共享结果处理
	 */
	public void handleShareResultMsg(Context context,String infoData){
		try {
			LogUtil.logDebug(TAG, "" + infoData);
			if(!StringUtils.isBlank(infoData)){
				JSONObject dataObj = new JSONObject(infoData);
				Long shareId = dataObj.optLong("shareId");
				String userId = dataObj.optString("userId");
				String nickName = dataObj.optString("nickName");
				String headImg = dataObj.optString("headImg");
				// -1 is the fallback for a missing or non-numeric status, and such payloads are
				// dropped by the check below.
				int status = dataObj.optInt("status", -1);
				Long createTime = dataObj.optLong("createTime", 0L);
				Long updateTime = dataObj.optLong("updateTime", 0L);
				
				String title = dataObj.optString("title", "");
				String content = dataObj.optString("content", "");
				
				if(status != -1){
					ShareLocation shareLocation = new ShareLocation();
					shareLocation.setShareId(shareId);
					shareLocation.setUserId(userId);
					shareLocation.setNickName(nickName);
					shareLocation.setHeadImg(headImg);
					shareLocation.setCreateTime(createTime);
					shareLocation.setUpdateTime(updateTime);
					shareLocation.setStatus(status);
					
					shareLocation.setPushTitle(title);
					shareLocation.setPushContent(content);
					
					boolean isAppInForeground = AndroidUtil.isAppInForeground(context);
					if(isAppInForeground){
						showShareResultDialog(context,shareLocation);
					}else{
						showShareRequestNotification(context,shareLocation);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 处理用户关闭
	 */
	public void handleShareUserCloseMsg(Context context,String infoData){
		try {
			LogUtil.logDebug(TAG, "" + infoData);
			if(!StringUtils.isBlank(infoData)){
				JSONObject dataObj = new JSONObject(infoData);
				Long shareId = dataObj.optLong("shareId");
				String userId = dataObj.optString("userId");
				String nickName = dataObj.optString("nickName");
				String headImg = dataObj.optString("headImg");
				int status = dataObj.optInt("status", -1);
				Long createTime = dataObj.optLong("createTime", 0L);
				Long updateTime = dataObj.optLong("updateTime", 0L);
				
				String title = dataObj.optString("title", "");
				String content = dataObj.optString("content", "");
				
				if(status != -1){
					ShareLocation shareLocation = new ShareLocation();
					shareLocation.setShareId(shareId);
					shareLocation.setUserId(userId);
					shareLocation.setNickName(nickName);
					shareLocation.setHeadImg(headImg);
					shareLocation.setCreateTime(createTime);
					shareLocation.setUpdateTime(updateTime);
					shareLocation.setStatus(status);
					
					shareLocation.setPushTitle(title);
					shareLocation.setPushContent(content);
					
					boolean isAppInForeground = AndroidUtil.isAppInForeground(context);
					if(isAppInForeground){
						showUserCloseDialog(context,shareLocation);//用户关闭推送时弹框
					}else{
						showShareStopNotification(context,shareLocation);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 分享响应结果
	 */
	private void showShareResultNotice(Context context,ShareLocation shareLocation){
		// Posting this notification is delegated to ShareLocationNotifier, which gets the whole
		// share.
		ShareLocationNotifier.showShareLocationNotification(context,shareLocation);
	}
	
	/**
	 * 分享停止通知
	 */
	private void showShareStopNotification(Context context,ShareLocation shareLocation){
		// A blank push title falls back to the app name, and blank push content to a text built
		// from the nickname. The notification's time text is the share's updateTime, formatted.
		String pushTitle = shareLocation.getPushTitle();
		if(StringUtils.isBlank(pushTitle)){
			pushTitle = context.getString(R.string.app_name);
		}
		
		String contentText = shareLocation.getPushContent();
		if(StringUtils.isBlank(contentText)){
			contentText = "" + shareLocation.getNickName() + " ]\u505c\u6b62\u4e86\u7ed9\u4f60\u7684\u8f68\u8ff9\u5206\u4eab!";
		}
		
		// The manager is fetched once and cached in the field that both notification methods
		// share.
		if(notificationManager == null){
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		NotificationHelper.showNotificationWithIntent(context, notificationManager, pushTitle, contentText, 
				DateUtils.formatDate(Long.valueOf(shareLocation.getUpdateTime()), ""), 3, shareLocation,null);
	}
	
	/**
	 * 分享结果通知
	 */
	private void showShareRequestNotification(Context context,ShareLocation shareLocation){
		// Uses the same fallbacks as the stop notification, with its own default content built
		// from the nickname.
		String pushTitle = shareLocation.getPushTitle();
		if(StringUtils.isBlank(pushTitle)){
			pushTitle = context.getString(R.string.app_name);
		}
		
		String recieveState = "";
		int eventType = shareLocation.getStatus();
		if(eventType == 0){
			recieveState = "";
		}
		
		String contentText = shareLocation.getPushContent();
		if(StringUtils.isBlank(contentText)){
			contentText = "" + shareLocation.getNickName() + " ]" + recieveState + "\u4e86\u4f60\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u7684\u8bf7\u6c42!";
		}
		
		if(notificationManager == null){
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		NotificationHelper.showNotificationWithIntent(context, notificationManager, pushTitle, contentText, 
				DateUtils.formatDate(Long.valueOf(shareLocation.getUpdateTime()), ""), 3, shareLocation,null);
	}
	
	/**
	 * 显示用户关闭提示框
	 */
	private void showUserCloseDialog(Context context, ShareLocation shareLocation){
		try {
			LogUtil.logDebug(TAG,"===> openShareLocUserCloseResultDialag =>  ");
			
			String stopInfo = "\u505c\u6b62\u4e86\u7ed9\u4f60\u7684\u8f68\u8ff9\u5206\u4eab\uff01";
			String tip = MessageFormat.format(context.getString(R.string.msg_share_request_result), shareLocation.getNickName(),stopInfo);
			
			// The dialog is created with the context of the first call and then reused, even when
			// later calls pass a different context.
			if(dialog == null){
				dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			}
			
			// The content is set again on every show, so a dialog reused from another kind gets
			// fresh views and fresh listeners.
			dialog.setContentView(R.layout.dialog_confirm);
			TextView dialogTitle = (TextView)dialog.findViewById(R.id.tv_dialog_title);
			TextView dialogContent = (TextView)dialog.findViewById(R.id.tv_dialog_content);
			TextView topBtnTV = (TextView)dialog.findViewById(R.id.tv_dialog_ok);
			TextView bottomBtnTV = (TextView)dialog.findViewById(R.id.tv_dialog_cancel);
			
			dialog.findViewById(R.id.common_dialog_bottom_layout).setVisibility(View.VISIBLE);
			topBtnTV.setBackgroundResource(R.drawable.xml_com_dialog_center_btn_bg);
			bottomBtnTV.setVisibility(View.GONE);
			
			dialogTitle.setText("\u597d\u53cb\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u63d0\u793a");
			dialogContent.setText(Html.fromHtml(tip));
			
			topBtnTV.setText("");
			
			topBtnTV.setOnClickListener(new DismissClickListener(this));
			
			Window dialogWindow  = dialog. getWindow ();
			// The system alert window type lets the dialog appear outside an Activity window.
			// Android requires the overlay permission for this type.
			dialogWindow.setType(android. view .WindowManager.LayoutParams. TYPE_SYSTEM_ALERT  );
			dialog.show();
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示好友分享接收对话框
	 */
	private void showShareRequestDialog(Context context, ShareLocation shareLocation){
		try {
			LogUtil.logDebug(TAG,"######### \u6253\u5f00\u5206\u4eab\u63a5\u6536\u5bf9\u8bdd\u6846 111 \u3002\u3002\u3002\u3002\u3002");
			
			String friendName = shareLocation.getNickName();
			// The template receives only the friend's nickname, and the result is rendered as HTML
			// below.
			String tip = MessageFormat.format(context.getString(R.string.msg_share_request), friendName);
			if(dialog == null){
				dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			}
			
			dialog.setContentView(R.layout.dialog_confirm);
			TextView dialogTitle = (TextView)dialog.findViewById(R.id.tv_dialog_title);
			TextView dialogContent = (TextView)dialog.findViewById(R.id.tv_dialog_content);
			TextView topBtnTV = (TextView)dialog.findViewById(R.id.tv_dialog_ok);
			TextView bottomBtnTV = (TextView)dialog.findViewById(R.id.tv_dialog_cancel);
			
			dialog.findViewById(R.id.common_dialog_center_layout).setVisibility(View.VISIBLE);
			topBtnTV.setBackgroundResource(R.drawable.xml_com_dialog_top_btn_bg);
			topBtnTV.setTextColor(ContextCompat.getColor(context, R.color.green));
			
			dialogTitle.setText("\u597d\u53cb\u51fa\u884c\u8f68\u8ff9\u5171\u4eab");
			dialogContent.setText(Html.fromHtml(tip));
			
			topBtnTV.setText("");
			bottomBtnTV.setText("");
			
			bottomBtnTV.setTextColor(ContextCompat.getColor(context, R.color.grays));
			
			topBtnTV.setOnClickListener(new AcceptClickListener(this,context,shareLocation));//接收
			bottomBtnTV.setOnClickListener(new RefuseClickListener(this,context, shareLocation));//拒绝
			
			Window dialogWindow  = dialog. getWindow ();
			dialogWindow.setType(android. view .WindowManager.LayoutParams. TYPE_SYSTEM_ALERT  );
			dialog.show();
			LogUtil.logDebug(TAG,"######### \u6253\u5f00\u5206\u4eab\u63a5\u6536\u5bf9\u8bdd\u6846  222 \u3002\u3002\u3002\u3002\u3002");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示发请分享结果对话框
	 */
	private void showShareResultDialog(Context context, ShareLocation shareLocation){
		try {
			String eventTypePrefix = "";
			int eventType = shareLocation.getStatus();
			LogUtil.logDebug(TAG,"===> openShareLocConfirmResultDialag =>  "+eventType);
			if(eventType == ShareStatus.R_REFUSAL.getCode()){//拒绝了请求
				eventTypePrefix = "\u62d2\u7edd\u4e86\u4f60\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u7684\u8bf7\u6c42!";
				// This deletes from the new-share store, while onShareResponse deletes from the
				// unread store.
				DataCacheUtil.deleteNewShareDynamicById(app, Long.valueOf(shareLocation.getShareId()));//删除本地分享动态通知记录
				sendShareLocBroadcast(context,12);
			}else if(eventType == ShareStatus.R_CLOSE.getCode()){//停止接收了
				eventTypePrefix = "\u505c\u6b62\u63a5\u6536\u4e86\u4f60\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u7684\u4fe1\u606f!";
				DataCacheUtil.deleteNewShareDynamicById(app, Long.valueOf(shareLocation.getShareId()));//删除本地分享动态通知记录
				sendShareLocBroadcast(context,12);
			}else if(eventType == ShareStatus.SHARE_ING.getCode()){//接收了共享请求
				eventTypePrefix = "\u63a5\u6536\u4e86\u4f60\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u7684\u8bf7\u6c42!";
				sendShareLocBroadcast(context,11);
			}
			
			// The nickname is passed as the first template argument and the status text as the
			// second.
			String tip = MessageFormat.format(context.getString(R.string.msg_share_request_result), shareLocation.getNickName(),eventTypePrefix);
			
			if(dialog == null){
				dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			}
			
			dialog.setContentView(R.layout.dialog_confirm);
			TextView dialogTitle = (TextView)dialog.findViewById(R.id.tv_dialog_title);
			TextView dialogContent = (TextView)dialog.findViewById(R.id.tv_dialog_content);
			TextView topBtnTV = (TextView)dialog.findViewById(R.id.tv_dialog_ok);
			TextView bottomBtnTV = (TextView)dialog.findViewById(R.id.tv_dialog_cancel);
			
			dialog.findViewById(R.id.common_dialog_bottom_layout).setVisibility(View.VISIBLE);
			topBtnTV.setBackgroundResource(R.drawable.xml_com_dialog_center_btn_bg);
			bottomBtnTV.setVisibility(View.GONE);
			
			dialogTitle.setText("\u597d\u53cb\u51fa\u884c\u8f68\u8ff9\u5171\u4eab\u7ed3\u679c");
			dialogContent.setText(Html.fromHtml(tip));
			
			topBtnTV.setText("");
			
			topBtnTV.setOnClickListener(new CancelClickListener(this));//取消
			
			Window dialogWindow  = dialog. getWindow ();
			dialogWindow.setType(android. view .WindowManager.LayoutParams. TYPE_SYSTEM_ALERT  );
			dialog.show();
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

}
