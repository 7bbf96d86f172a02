/*
 * Turns a JSON message into a system notification. handleNotice parses and checks the message,
 * then showNotification builds the time label and passes everything to NotificationHelper.
 */
package com.bravavex.app.service.update;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

/**
 * 系统通知服务：用来发出系统通知
 */
public class SystemNoticeService {
	
	private BaseApplication application;
	/**
	 * Fetched from the context on first use and cached for later notifications.
	 */
	private NotificationManager notificationManager;
	
	public SystemNoticeService(BaseApplication application){
		this.application = application;
	}
	
	/**
	 * 发出系统通知
	 * @param context
	 * @param title
	 * @param content
	 * @param when 通知时间
	 */
	private void showNotification(Context context, String title, String content, Long when){
		try {
			if(notificationManager == null){
				notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			}
			String isolStr = null;
			// A positive send time is shown relative to now through formatTimeAgo; a zero or
			// absent time falls back to the current clock time as HH:mm.
			if(when != null && when > 0){
				isolStr = DateUtils.formatTimeAgo(when);
			} else {
				isolStr = DateUtils.getNowFormatted("HH:mm");
			}
			NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, isolStr, 5, null, when);
		} catch (Exception e) {
			LogUtil.logError("SystemNoticeService", "", e);
		}
	}
	
	/**
	 * 系统通知消息解析
	 * @param context
	 * @param message
	 */
	public void handleNotice(Context context, String message){
		try {
			LogUtil.logDebug("SystemNoticeService", "系统通知- => " + message);
			if(StringUtils.isBlank(message)){
				return;
			}
			
			// Malformed JSON throws here and is only logged. Missing fields read as an empty
			// string, or as 0 for the time, which selects the clock-time label.
			JSONObject jsonObject = new JSONObject(message);
			String title = jsonObject.optString("title");
			String content = jsonObject.optString("content");
			Long sendTime = jsonObject.optLong("time");
			// With no content nothing is shown; a blank title is replaced by the app's default
			// system-notice title.
			if(CollectionUtils.isAnyEmpty(new Object[]{content})){
				return;
			}
			
			showNotification(context, StringUtils.isBlank(title) ? context.getString(R.string.notification_system_title) : title,
					content, sendTime);
		} catch (Exception e) {
			LogUtil.logError("SystemNoticeService", "", e);
		}
	}
}
