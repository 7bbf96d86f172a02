/*
 * Applies a mute-status change pushed for the current user and tells them about it. handlePushMsg
 * stores the Context and calls showSilencedNotification, which ignores payloads with a blank or
 * different userId. For a matching user it sets the local gag status from the type field and
 * starts a background UserInfoTask. When that task finishes, its UserInfoCallback copies the
 * server's user details, gag status included, over the local ones. A notification is then shown;
 * errors are logged, not thrown.
 */
package com.bravavex.app.service.chat;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.UserInfoTask;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

/**
 * 
 * 客户端禁言状态修改的推送
 * 
 *
 */
public class SilencedPushMsgHandler {
	 
	private Context context;
	/**
	 * Left package-visible so UserInfoCallback can reach the application through its owner.
	 */
	BaseApplication application;
	private android.app.NotificationManager notificationManager;
	
	public SilencedPushMsgHandler(BaseApplication application) {
		this.application = application;
	}
	
	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo(Context context) {
		UserServer userServer = new UserServer(context);
		UserInfoTask userInfoTask = new UserInfoTask(context, application, userServer, new UserInfoCallback(this));
		userInfoTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 禁言状态切换通知
	 * @param message
	 */
	private void showSilencedNotification(String message) {
		try {
			JSONObject jsonData = new JSONObject(message);
			String userId = jsonData.optString("userId");
			
			if(StringUtils.isBlank(userId)) {
				return;
			}
			
			if(!application.getUserInfo().getUserId().equals(userId)) {
				return;
			}else {
				//修改禁言状态
				int optType = jsonData.optInt("type");  //1：禁言 2：取消禁言
				if (optType == 1) { //禁言
					application.getUserInfo().setGagStatus(1);
				} else if (optType == 2) { //取消禁言
					application.getUserInfo().setGagStatus(0);
				}
				
				refreshUserInfo(context);
			}
			
			String title = jsonData.optString("title");
			String content = jsonData.optString("content"); 
			Long noticeTime = jsonData.optLong("time");
			// A time of 0 or less, as optLong returns when the key is missing, shows the current
			// clock as HH:mm.
			String noticeTimeStr = noticeTime <= 0 ? DateUtil.getNowFormatted("HH:mm") : DateUtil.formatTimeAgo(noticeTime);
			
			if(StringUtils.isBlank(title)) {
				title = "【车到哪】提示";
			}
			
			if(notificationManager == null) {
				notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, 
					noticeTimeStr,20, null, noticeTime);
		} catch (Exception ex) {
			LogUtil.logError("VehicleUserSilencedPushMsgService", "", ex);
		} 
	}
	
	/**
	 * 处理远程推送消息
	 * @param context
	 * @param message
	 */
	public void handlePushMsg(Context context, String message) {
		try {
			LogUtil.logErrorSimple("VehicleUserSilencedPushMsgService", "帖子类型："+message);
			
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			this.context = context;
			
			showSilencedNotification(message);
		} catch (Exception e) {
			LogUtil.logError("VehicleUserSilencedPushMsgService", "", e);
		}
	}
	
}
