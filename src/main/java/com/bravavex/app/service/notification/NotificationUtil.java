/*
 * Builds and posts notifications and hands out their ids. In showNotificationFull, the main path,
 * the title is resolved, slots 0 and fixedIdBase are cleared unless type is 11 to 14, and a sound
 * is chosen. The notification is then built through buildNotification and posted, and a
 * DelayedCancelTask may be started. Types 11 to 14 are posted under a fresh id from the static
 * counter, so several can show at once. All other types share id 0 and replace each other. The ids
 * fixedIdBase to fixedIdBase+6 are reserved slots that other classes post under.
 */
package com.bravavex.app.service.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bravavex.app.R;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class NotificationUtil {
	/**
	 * Shared by all instances. nextId pre-increments, so the first id handed out is 1.
	 */
	private static int notificationCounter = 0;
	
	private Context context;
	NotificationManager notificationManager = null;
	private Notification notification = null;
	
	static int fixedIdBase=1000000000;
	private static int fixedIdBase1=fixedIdBase+1;
	private static int fixedIdBase2=fixedIdBase+2;
	private static int fixedIdBase3=fixedIdBase+3;
	private static int fixedIdBase4=fixedIdBase+4;
	private static int fixedIdBase5=fixedIdBase+5;
	private static int fixedIdBase6=fixedIdBase+6;
	
	
	
	public NotificationUtil(Context context) {
		this.context = context;
		
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Returns the app name when the title is blank or type is negative. For example,
	 * showNotification passes type -1, so its title is never shown and the app name appears
	 * instead.
	 */
	private String resolveText(String notifyTitle, int type){
		
		if (StringUtils.isBlank(notifyTitle) || type < 0) {
			return context.getString(R.string.app_name);
		}else{
			
			return notifyTitle;		
		}
		
	}
	
	/**
	 * True for types 11 to 14. These get a fresh id and are skipped by the cancel steps here and
	 * in DelayedCancelTask.
	 */
	final boolean needsFixedId(int type ){
		return (type == 11 
				|| type == 12
				|| type == 13
				|| type == 14
				);
	}
	
	
	public static int nextId() {
        return ++notificationCounter;
    }
	
	public static int getFixedId(){
		return fixedIdBase;
	}
	
	public static int getFixedId1(){
		return fixedIdBase1;
	}
	public static int getFixedId2(){
		return fixedIdBase2;
	}
	public static int getFixedId3(){
		return fixedIdBase3;
	}
	public static int getFixedId4(){
		return fixedIdBase4;
	}
	public static int getFixedId5(){
		return fixedIdBase5;
	}
	public static int getFixedId6(){
		return fixedIdBase6;
	}
	
	public Notification buildNotification(CharSequence title,CharSequence text,
			PendingIntent intent,long when,Boolean autoCancel){
		// A when of 0 means the current time.
		if(when==0)
			when = System.currentTimeMillis();
		// Before Jelly Bean the builder offers only getNotification(). Both branches set the same
		// fields, including DEFAULT_SOUND, which showNotificationFull may clear afterwards.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(this.context)
	        .setContentTitle(title)
	        .setContentText(text)
	        .setSmallIcon(R.drawable.ic_launcher)
	        .setContentIntent(intent)
	        .setTicker("您有一条新消息!")
            .setWhen(when)
            .setDefaults(  
                    Notification.DEFAULT_SOUND)
                    .setAutoCancel(autoCancel)    
	        .getNotification();
		} else {
			notification = new Notification.Builder(this.context)
			.setContentTitle(title)
			.setContentText(text)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentIntent(intent)
			.setTicker("您有一条新消息!")
			.setWhen(when)
			.setDefaults(  
					Notification.DEFAULT_SOUND)
					.setAutoCancel(autoCancel)    
			.build();
		}
		return notification;
	}
	
	public void cancelAll(){
		if (notificationManager != null) {
    	   notificationManager.cancelAll();
		}
	}
	
	
	public void showNotification(String title, String text) {
		// No intent, no sound and type -1, and the notification is removed again after 3000 ms.
		showNotificationWithSound(title, text, null, 0, 3000);
	}
	
	public void showNotificationWithSound(String title, String text, Intent intent, int soundResourceId, int cancelDelay) {
		showNotificationFull(title, text, intent, soundResourceId, cancelDelay, -1, null);
	}

	public void showNotificationFull(String notifyTitle, String notifyContent, Intent intent, int soundResourceId, int cancelDelay, int type, Long when) {
		try {
			String notifyText = resolveText(notifyTitle,   type);
			
			if (!needsFixedId(type)) {
				notificationManager.cancel(0);
				notificationManager.cancel(fixedIdBase);
			}
		
			
			if(when == null || when.equals(0L))
				when = System.currentTimeMillis();
		    if(notification==null)
				notification = new Notification();
		    notification.when = when;
		    notification.icon = R.drawable.ic_launcher;
		    notification.tickerText = notifyContent;//设置它的提示滚动文字,通常这个类似一条短信的内容般的东西，就会在你的手机最上方状态条处提示并滚动一段时期
		    notification.flags = Notification.FLAG_AUTO_CANCEL;
		    Uri soundUri = null;
		    
		    // soundResourceId 0 means silent and 1 means the default sound. Any other value is a
		    // raw resource id turned into an android.resource URI.
		    if(soundResourceId!=0){
		    	if(1==soundResourceId){
		    		//设置默认提示音
		    		notification.defaults = Notification.DEFAULT_SOUND;
		    	}else{
		    		Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceId);
		    		notification.sound = uri;
		    		// Kept in a local because notification is replaced by buildNotification below.
		    		// The URI is then applied to the new object.
		    		soundUri = uri;
		    	}
		    }
		    
		    
        	if (intent == null) {
        		intent = new Intent();
        	}
        	
			int id = nextId();
		    // Using the fresh id as request code keeps each notification's PendingIntent separate,
		    // so one notification's extras do not overwrite another's.
		    PendingIntent pendingIntent = PendingIntent.getActivity(context,id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		    
		    //这几类通知每次使用新的id,可同时显示多条;其余通知共用id 0,通知栏中最多只有一条
		    int notificaitonId=0;
		    if(needsFixedId(type)){
		    	notificaitonId =id;
		    }
		    
		    notification = 
		    	buildNotification(notifyText, notifyContent, pendingIntent, when, true);
		    // buildNotification always adds DEFAULT_SOUND, so it is removed unless code 1 asked
		    // for it.
		    if(soundResourceId!=1){
		    	notification.defaults &= ~Notification.DEFAULT_SOUND;
		    }
		    notification.sound = soundUri;
		    notificationManager.notify(notificaitonId, notification);

        	//如果设置了延迟时间，则延迟 cancelDelay 毫秒再消除通知
        	if (cancelDelay > 0) {
        		 // Starts one thread per call. The task itself decides whether anything is
        		 // cancelled.
        		 new Thread (new DelayedCancelTask(this, cancelDelay, type)).start();
        	}
		} catch (Exception e) {
			// Any exception is logged and swallowed, so callers never see a failure and nothing is
			// posted past the failing step.
			LogUtil.logError("NotificationUtil", "", e);;
		}
	}

}
