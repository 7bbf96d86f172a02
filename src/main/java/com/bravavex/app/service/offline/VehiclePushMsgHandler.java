/*
 * Turns a push JSON message into a system notification for a route. onPushMessage stores the
 * context and then hands the string to processPushJson, which needs that context for the
 * notification manager. Messages are dropped when they come from the current user, fail the
 * content check, belong to another city, or arrive while pushRetryCount is above zero. Exceptions
 * in either method are logged and swallowed.
 */
package com.bravavex.app.service.offline;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

public class VehiclePushMsgHandler {

	private BaseApplication app;
	private NotificationManager notificationManager;
	private Context context;

	public VehiclePushMsgHandler(BaseApplication app) {
		this.app = app;
	}

	private void processPushJson(String jsonStr) {
		try {
			if (StringUtils.isBlank(jsonStr)) {
				return;
			}
			JSONObject json = new JSONObject(jsonStr);
			String userId = json.optString("userId");
			// A missing userId reads as an empty string; a null user info throws, and the message
			// is dropped in the catch.
			if (app.getUserInfo().getUserId().equals(userId)) {
				return;
			}
			
			String title = json.optString("title");
			String content = json.optString("content");
			
			// optLong yields 0 for a missing time, so the current formatted time is shown instead
			// of a relative one.
			Long time = json.optLong("time");
			String dateStr = "";
			if (time != null && time > 0L) {
				dateStr = DateUtils.formatTimeAgo(time);
			}else {
				dateStr = DateUtils.getNowFormatted("");
			}
			int goBackType = json.optInt("goBackType");
			Long routeCode = json.optLong("routeCode");
			Long cityCode = json.optLong("cityCode");
			
			if(CollectionUtils.isInvalidContent(content, cityCode)){
				return;
			}
			
			if(app.currentCity == null || !app.currentCity.getCode().equals(cityCode)){
				return;
			}
			
			if(BaseApplication.pushRetryCount > 0){
				return;
			}
			
			if(StringUtils.isBlank(title)){
				title = "";
			}
			
			RouteDetail routeDetail = new RouteDetail();
			routeDetail.setGoBackType(goBackType);
			routeDetail.setCode(routeCode);
			routeDetail.setCityCode(cityCode);
			
			// 获取系统通知服务
			if (notificationManager == null) {
				// The manager is fetched once from the context stored by onPushMessage and reused
				// afterwards.
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			NotificationHelper.showNotificationWithIntent(context,
					notificationManager, title, content, dateStr,
					17, routeDetail, time);
		} catch (Exception e) {
			LogUtil.logError("VehicleRedPackPushMsgService", "", e);
		}
	}

	public void onPushMessage(Context context, String jsonStr) {
		try {
			LogUtil.logErrorSimple("VehicleRedPackPushMsgService", "" + jsonStr);
			if (!StringUtils.isBlank(jsonStr)) {
				this.context = context;
				processPushJson(jsonStr);
			}
		} catch (Exception e) {
			LogUtil.logError("VehicleRedPackPushMsgService", "", e);
		}
	}

}
