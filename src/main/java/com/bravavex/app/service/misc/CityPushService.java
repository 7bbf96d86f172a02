/*
 * Turns a JSON push message into a system notification. handleMessage stores the caller's Context
 * and passes the text to parseAndNotify. That method reads title, content, time and url, fills in
 * defaults, and notifies only when url is non-empty. Errors are logged and swallowed at both
 * levels.
 */
package com.bravavex.app.service.misc;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;

import org.json.JSONObject;

/**
 * 城市推送
 */
public class CityPushService {

	private Context context;
	private NotificationManager notificationManager;
	
	public CityPushService(BaseApplication application) {
	}

	/**
	 * 处理推送消息
	 * @param context
	 * @param msg json格式推送消息
	 */
	public void handleMessage(Context context, final String msg) {
		try {
			LogUtil.debug("SystemMsgCityPushMsgService", "帖子类型：" + msg);
			if(!StringUtil.isEmpty(msg)) {
				// The Context must be stored before parsing, because parseAndNotify reads this
				// field for the app name string and the notification service.
				this.context = context;
		        parseAndNotify(msg);
			}
        } catch (Exception e) {
           LogUtil.error("SystemMsgCityPushMsgService", "", e);
        }
	}
	
	/**
	 * 解析推送消息，有链接时发出通知
	 * @param msg
	 */
	private void parseAndNotify(String msg) {
		try {
			if(!StringUtil.isEmpty(msg)) {
				LogUtil.debug("SystemMsgCityPushMsgService", msg);
				JSONObject obj = new JSONObject(msg);
				String title = obj.optString("title");
				String content = obj.optString("content");
				// optLong returns 0 when "time" is missing or not numeric, and the boxed value is
				// never null, so a missing time takes the current-clock branch.
				Long longTime = obj.optLong("time");
				String time = "";
				if(longTime != null && longTime > 0) {
					time = DateUtil.formatTime(longTime);
				} else {
					time = DateUtil.formatNow("HH:mm");
				}
				String url = obj.optString("url");
				
				if(StringUtil.isEmpty(title)) {
					title = context.getString(R.string.app_name);
				}
				if(!StringUtil.isEmpty(url)) {
					// Fetched once from whichever Context is stored at that moment, then reused
					// for later messages.
					if(notificationManager == null) {
						notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, time, 16, url, longTime);
				}
			}
		} catch (Exception e) {
			LogUtil.error("SystemMsgCityPushMsgService", "", e);
		}
	}


}
