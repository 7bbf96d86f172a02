/*
 * Shows a notification for a pushed hot post, depending on the post's read status. onHotPostPush
 * parses the payload, drops duplicates, fills a default title and starts LoadPostReadStatusTask.
 * Its HotPostReadCallback calls showHotPost only when the status comes back as 0. No setup items
 * are consulted on this path.
 */
package com.bravavex.app.service.push;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.community.publish.LoadPostReadStatusTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

public class HotPostPushHandler {
	
	private BaseApplication application;
	private NotificationManager notificationManager;
	
	public HotPostPushHandler(BaseApplication application){
		this.application = application;
	}
	
	/**
	 * Formats the time as a relative age when positive, otherwise as the current clock in HH:mm,
	 * and posts the notification with type 6; errors are logged.
	 */
	final void showHotPost(Context context, String title, String content, Long time, Long id){
		try {
			if(notificationManager == null){
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String displayTime = null;
	    	if(time != null && time > 0){
	    		displayTime = DateUtils.formatTimeAgo(time);
	    	}else{
	    		displayTime = DateUtils.getNowFormatted("HH:mm");
	    	}
			NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, displayTime, 6, id, time);
		} catch (Exception e) {
			LogUtil.logError("HotPostPushMsgService", "", e);
		}
	}
	
	public void onHotPostPush(Context context, String content){
		try {
			LogUtil.logErrorSimple("HotPostPushMsgService", "热门帖子 => " + content);
	    	
	    	if(StringUtils.isBlank(content)){
	    		return;
	    	}
	    	String title = null, body = null;
	    	Long time = null, dataId = null;
	    	JSONObject jo = new JSONObject(content);
			title = jo.optString("title");
			body = jo.optString("content");
			time = jo.optLong("time");
			dataId = jo.optLong("id");
	    	
	    	// The duplicate check runs before the read-status request, so a repeated push never
	    	// starts a task.
	    	boolean isDuplicate = CollectionUtils.isDuplicate(body, dataId);
	    	if(!isDuplicate){
	    		if(StringUtils.isBlank(title)){
		    		title = context.getString(R.string.trip_line_communication);
		    	}
		    	
		    	// The callback keeps title, body, time and id so the notification can be built
		    	// once the status arrives.
		    	LoadPostReadStatusTask task = new LoadPostReadStatusTask(context, application, dataId, new HotPostReadCallback(this, context, title, body, time, dataId));
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
	    	}
		} catch (Exception e) {
			LogUtil.logError("HotPostPushMsgService", "", e);
		}
	}

}
