/*
 * Shows the boarding notification for one UserUpDownVO record. Each call first cancels the
 * previous one, then posts under NotificationUtil's fixed id fixedIdBase+2, so at most one is
 * shown. The cancel steps in NotificationUtil touch only ids 0 and fixedIdBase, so they leave it
 * alone. The tap target is built from a RouteDetail copied out of the record.
 */
package com.bravavex.app.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.util.LogUtil;

/**
 * 上车通知类
 *
 */
public class UpNotificationUtil {

	private Context context;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	
	public UpNotificationUtil(Context context){
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private static int getNotificationId() {
		return NotificationUtil.getFixedId2();
	}
	
	public void cancelNotification(){
		notificationManager.cancel(getNotificationId());
	}
	
	public void showUpNotification(String title, String msg, UserUpDownVO record, int showType, boolean showMap){
		try {
			if(record==null){
				LogUtil.logErrorSimple("UpNotificationUtil", "### 上车信息为空，不发通知");
				return;
			}
			
			cancelNotification();
			
			RouteDetail routeDetail = new RouteDetail();
			routeDetail.setCityCode(record.getCityCode());
			routeDetail.setTrafficWay(record.getTravelWay());
			routeDetail.setCode(record.getRouteCode());
			routeDetail.setGoBackType(record.getGoBackType());
			
			notification = new Notification();
			
			Intent intent = new Intent();
			// Only bus routes get a target activity, the map screen when showMap is set. For other
			// travel ways the intent carries extras but names no activity.
			if(routeDetail.getTrafficWay() == TravelWay.BUS.getCode()) {
				if(showMap){
					intent.setClass(context, RouteSetBusUpCarMapActivity.class);
				}else{
					intent.setClass(context, RouteSetBusDetailActivity1.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			intent.putExtra("routeDetail", routeDetail);
			intent.putExtra("fromType", 9);
			
			// Request code 0 with FLAG_CANCEL_CURRENT drops the previous PendingIntent, so the new
			// routeDetail extra is the one delivered.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			NotificationUtil notificationUtil = new NotificationUtil(this.context);
			// A when of 0 makes buildNotification stamp the current time. autoCancel removes the
			// notification once tapped.
			notification = notificationUtil.buildNotification(title, msg, pendingIntent, 0, true);
			notificationManager.notify(getNotificationId(), notification);
		} catch (Exception e) {
			LogUtil.logError("UpNotificationUtil", "", e);
		}
	}
}
