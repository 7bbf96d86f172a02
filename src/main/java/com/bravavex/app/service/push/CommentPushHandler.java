/*
 * Turns a pushed comment message into a notification for the signed-in user. onCommentPush stores
 * the context and loads the setup items asynchronously. The callback passes them to
 * handleComments, which applies the push setting, parses the JSON, keeps only messages for the
 * current user, drops duplicates and shows the notification. onCommentPush must set the context
 * field before handleComments runs, because that method reads it.
 */
package com.bravavex.app.service.push;

import android.app.NotificationManager;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.LoadAllSetupItemsTask;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class CommentPushHandler {

	private Context context;
	private BaseApplication application;
	private String userId;
	
	private static int pushMeCode = PushType.MSG_PUSH_ME.getCode();
	
	private NotificationManager notificationManager;
	
	public CommentPushHandler(BaseApplication application){
		this.application = application;
		// Captured once here for the settings load, while handleComments compares the pushed user
		// id with the id read at that moment.
		userId = application.getUserInfo().getUserId();
	}
	
	/**
	 * Caches the NotificationManager on first use; any failure is logged and swallowed rather than
	 * passed to the caller.
	 */
	private void showNotification(Context context, String title, String content, String time, int type, Long dataId, Long pushTime){
		try {
			if(notificationManager == null){
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, time, type, dataId, pushTime);
		} catch (Exception e) {
			LogUtil.logError("ConmentPushMsgService", "", e);
		}
	}
	
	void handleComments(List<SetUpItem> setupItems, String content, int type){
		try {
			boolean isBlock = false;
			// The last item matching the fixed user id and push code decides: value 1 leaves
			// pushes on, any other number blocks them, and a non-numeric value throws into the
			// catch so nothing is shown. With no match, pushes stay on.
			for(SetUpItem item : setupItems){
				if(item.getUserId().equals("0000000000000000000000000000000") && item.getCode() == pushMeCode){
					//0,关闭；1，开启
					if(Integer.valueOf(item.getValue()) == 1){
						isBlock = false;
					}else{
						isBlock = true;
					}
				}
			}
			if(!isBlock){
				LogUtil.logErrorSimple("ConmentPushMsgService", "帖子：" + " => " + content);
		    	
				JSONObject jo = new JSONObject(content);
				String title = jo.optString("title");
				// content now holds the message text from the JSON rather than the raw payload;
				// missing keys give empty strings or 0.
				content = jo.optString("content");
				Long pushTime = jo.optLong("time");
				Long dataId = jo.optLong("id");
				String pushUserId = jo.optString("userId");
				
				LogUtil.logErrorSimple("ConmentPushMsgService", "帖子：" + " =>   userId  : " + pushUserId);
				
				if(application.getUserInfo().getUserId().equals(pushUserId)){
					String timePosted = null;
			    	// optLong yields 0 for a missing time, so a payload without time shows the
			    	// current clock as HH:mm instead of a relative age.
			    	if(pushTime != null && pushTime > 0){
			    		timePosted = DateUtils.formatTimeAgo(pushTime);
			    	}else{
			    		timePosted = DateUtils.getNowFormatted("HH:mm");
			    	}
			    	boolean isDuplicate = CollectionUtils.isDuplicate(content, dataId);
			    	if(!isDuplicate){
			    		if(StringUtils.isBlank(title)){
				    		title = context.getString(R.string.trip_line_communication);
				    	}
			    		showNotification(context, title, content, timePosted, type, dataId, pushTime);
			    	}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ConmentPushMsgService", "", e);
		}
	}
	
	public void onCommentPush(Context context, String content, int type){
		try {
			LogUtil.logErrorSimple("ConmentPushMsgService", "帖子类型：" + type + " => " + content);
	    	
	    	if(StringUtils.isBlank(content)){
	    		return;
	    	}
	    	
	    	this.context = context;

			CommentListCallback listener = new CommentListCallback(this, content, type);
	    	
	    	LoadAllSetupItemsTask loadAllSetupItemsTask = new LoadAllSetupItemsTask(context, application, userId, true, listener);
			loadAllSetupItemsTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError("ConmentPushMsgService", "", e);
		}
	}

}
