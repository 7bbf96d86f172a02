/*
 * Turns a pushed message of a numeric type into a status-bar notification that opens the matching
 * screen. showNotificationWithIntent picks the target activity and extras from type and prop.
 * Every type except 0 is handed to NotificationUtil.showNotificationFull. Type 0 is drawn with a
 * custom layout under the fixed id from getNotificationId and posted through notifyWithLed. Types
 * that are not listed still get posted, with an empty Intent.
 */
package com.bravavex.app.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.ui.community.AbstractCommunityTopicPostDetailActivity;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.feedback.MyFeedbackDetailActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgChatRoomActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgFriendActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;
import com.bravavex.app.ui.setup.HelpCenterDetailActivity;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;
import com.bravavex.app.util.StringUtils;

/**
 * 通知辅助类
 */
public class NotificationHelper {
	private static String TAG = "NotificationHelper";
	
	public static int getNotificationId() {
		return NotificationUtil.getFixedId();
	}
	
	/**
	 * Overwrites defaults with sound plus vibrate, so the caller's DEFAULT_SOUND survives and
	 * vibration is added. The LED blinks green, 300 ms on and 1000 ms off.
	 */
	private static void notifyWithLed(Context context, NotificationManager notificationManager, Notification notication, int notificationId) {
		notication.ledARGB = Color.GREEN;
		notication.ledOnMS = 300;
		notication.ledOffMS = 1000;
		notication.flags |= Notification.FLAG_SHOW_LIGHTS;
		notication.flags |= Notification.FLAG_AUTO_CANCEL;
		notication.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	    notificationManager.notify(notificationId, notication);
	}
	
	public static void showNotification(Context context, NotificationManager notificationManager, String notifyTitle,
			String notifyText, String notifyContent, int type) {
		showNotificationWithIntent(context, notificationManager, notifyTitle, notifyText, notifyContent, type,null,null);
	}	
	
	/**
	 * 功能描述：显示自定义通知栏
	 * @return: void
	 */
	public static void showNotificationWithIntent(Context context, NotificationManager notificationManager, String notifyTitle,
			String notifyText, String notifyContent, int type,Object prop,Long when) {
		
		// A negative type forces the app name whatever title was passed. The same check runs again
		// in NotificationUtil.resolveText for the delegated types.
		if (StringUtils.isBlank(notifyTitle) || type < 0) {
			notifyTitle = context.getString(R.string.app_name);
		}
		
		Intent intent = null;
		if (type == 0) {//新的规划消息
			intent = new Intent(context, RouteSetMainActivity2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if (type == 1) {//新的动态消息
			intent = new Intent(context, ReleaseDynamicMsgFriendActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if (type == 2) {//新的位置共享消息
			intent = new Intent(context, ShareLocationMainActivity1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if (type == 6
				|| type == 11
				|| type == 12
				|| type == 13) {//社区--各种提醒
			
			intent = new Intent(context, CommunityTopicPostDetailActivity.class);
			
			// For these types prop must be a Long or null, otherwise the cast throws
			// ClassCastException, which is not caught here. The same holds for the casts of types
			// 7, 14, 15 and 16 below.
			intent.putExtra("postId", (Long)prop);
			intent.putExtra("FROM_CODE", AbstractCommunityTopicPostDetailActivity.FROM_PUSH_NOTICE_HOTPOST);
		}else if (type == 7) {//社区公告
			intent = new Intent(context, AnnouncementDetailActivity.class);
			intent.putExtra("fromCode",1);
			intent.putExtra("annId",(Long)prop);
		}else if (type == 14) {//新的意见回复消息
			intent = new Intent(context, MyFeedbackDetailActivity.class);
			intent.putExtra("feedback",(FeedbackVO)prop);
		}else if (type == 15) {//易拼预约响应
			intent = new Intent(context, ReleaseOrderDetailActivity.class);
			intent.putExtra("order", (ReleaseOrder)prop);
		}else if (type == 16) {//H5点开链接--需要打开url界面
			intent = new Intent(context, HelpCenterDetailActivity.class);
			intent.putExtra("fromType",3);
			intent.putExtra("url", (String)prop);
		
		}else if (type == 17) {//易拼群管理员角色变更
			
			intent = new Intent(context, ReleaseDynamicMsgChatRoomActivity.class);
		}else if (type == 18) {//被移出易拼群
			
			intent = new Intent(context, ReleaseDynamicMsgChatRoomActivity.class);
		}else if (type == 19) {//易拼主题关闭
			
			intent = new Intent(context, ReleaseDynamicMsgChatRoomActivity.class);
		}
		
		// Unknown types fall through to an intent that names no activity, so the notification is
		// still posted.
		if (intent == null) {
			intent = new Intent();
		}
		
    	//默认显示规划结果
		
		if(type != 0 ){
			
			NotificationUtil notiUtils = new NotificationUtil(context);
			// notifyText becomes the body and notifyContent is dropped on this path. Sound code 1
			// selects the default sound, and cancelDelay 0 keeps the notification shown. For types
			// other than 11 to 14, that call first cancels id 0 and the fixed id that type 0 uses
			// below.
			notiUtils.showNotificationFull(notifyTitle, notifyText, intent, 1, 0, type,when);
			return;
		}
		
		
		Notification notication = new Notification();
		
		notication.icon = R.drawable.ic_launcher;
		notication.flags = Notification.FLAG_AUTO_CANCEL;
        notication.defaults = Notification.DEFAULT_SOUND;//设置默认声音
        
        
        RemoteViews contentViews = new RemoteViews(context.getPackageName(),R.layout.notification_routeset);
        contentViews.setTextViewText(R.id.txt_dep_arr, notifyContent);
        contentViews.setTextViewText(R.id.txt_title_trip, notifyText);
        contentViews.setTextViewText(R.id.txt_title, notifyTitle);
        
        notication.contentView = contentViews; 
        notication.tickerText=notifyTitle;

        int id = getNotificationId();
        // Cancels the earlier route notification so the new one is posted afresh rather than
        // updated in place.
        notificationManager.cancel(id);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity and
		// replaces its extras with the current intent's.
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notication.contentIntent=pintent; //设置内容点击后打开规划详情
		
		
		notifyWithLed(context, notificationManager, notication, id);	
	}
	
}
