/*
 * Turns a JSON push payload into an @-mention notification for the signed-in user. handlePushMsg
 * stores the caller's Context and then calls showAtNotification. That method needs the Context for
 * the notification service and for NotificationHelper, so the two must run in that order. The
 * payload is dropped when its userId differs from the current user's id, when
 * CollectionUtils.isFiltered rejects its content for the city code, when it names a city other
 * than application.currentCity, or when BaseApplication.pushRetryCount is above zero. Parse or
 * display errors are logged, not thrown.
 */
package com.bravavex.app.service.chat;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

/**
 * 
 * 客户端远程推送@服务
 *
 */
public class AtPushMsgHandler { 
	private Context context;
	private BaseApplication application;
	/**
	 * Fetched from the stored Context on the first notification and reused for later ones.
	 */
	private android.app.NotificationManager notificationManager;
	
	public AtPushMsgHandler(BaseApplication application) {
		this.application = application;
	}
	
	/**
	 * 显示@通知
	 * @param message
	 */
	private void showAtNotification(String message) {
		try {
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			JSONObject jsonData = new JSONObject(message);
			String userId = jsonData.optString("userId");
			
			if(!application.getUserInfo().getUserId().equals(userId)) {
				return;
			}
			
			String atTitle = jsonData.optString("title");
			String atContent = jsonData.optString("content"); 
			Long atTime = jsonData.optLong("time");
			// optLong yields 0 for a missing time, so a time of 0 or less shows the current clock
			// as HH:mm; a positive time is formatted relative to now.
			String atTimeStr = atTime <= 0 ? DateUtil.getNowFormatted("HH:mm") : DateUtil.formatTimeAgo(atTime);
			Long cityCode = jsonData.optLong("cityCode");
			
			//判断是否需要过滤
			if(!CollectionUtils.isFiltered(atContent, cityCode)) {
				if (application.currentCity != null && application.currentCity.getCode().equals(cityCode)   //只显示当前城市的新消息通知
						&& BaseApplication.pushRetryCount <= 0) {
					if(StringUtils.isBlank(atTitle)) {
						atTitle = "【车到哪】通知";
					}
					
					if(notificationManager == null) {
						notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					NotificationHelper.showNotificationWithIntent(context, notificationManager, atTitle, atContent, 
							atTimeStr, 18, null, atTime);
				}
			}
		} catch (Exception ex) {
			LogUtil.logError("VehicleChatRoomAtPushMsgService", "", ex);
		} 
	}
	
	/**
	 * 处理远程推送消息
	 * @param context
	 * @param message
	 */
	public void handlePushMsg(Context context, String message) {
		try {
			LogUtil.logErrorSimple("VehicleChatRoomAtPushMsgService", "帖子类型："+message);
			
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			this.context = context;
			
			showAtNotification(message);
		} catch (Exception e) {
			LogUtil.logError("VehicleChatRoomAtPushMsgService", "", e);
		}
	}
	 
}
