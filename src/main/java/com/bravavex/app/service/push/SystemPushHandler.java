/*
 * Handles a system push that carries a reply to a feedback entry. onSystemPush stores the context
 * and loads the setup items asynchronously. handleSystemPush then applies the push setting, parses
 * the JSON, drops duplicates and rebuilds the feedback and its reply as value objects. It
 * broadcasts the reply and, only when BaseApplication.maxTransferTimes is 0, posts a notification.
 * onSystemPush must set the context before the callback reads it.
 */
package com.bravavex.app.service.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.domain.setup.FeedbackVO;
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

public class SystemPushHandler {

	private Context context;
	private BaseApplication application;
	private String userId;
	
	private static int pushMeCode = PushType.MSG_PUSH_ME.getCode();
	
	private NotificationManager notificationManager;
	
	public SystemPushHandler(BaseApplication application){
		this.application = application;
		userId = application.getUserInfo().getUserId();
	}

	void handleSystemPush(List<SetUpItem> setupItems, String content){
		try {
			boolean isBlock = false;
			// The last matching setting wins: value 1 allows the push, other numbers block it, and
			// a non-numeric value throws into the catch.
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
		    	if(StringUtils.isBlank(content)){
		    		return;
		    	}
		    	
		    	JSONObject jo = new JSONObject(content);
				Long dataId = jo.optLong("id");
				String title = jo.optString("title");
				// From here content is the reply text; the fb-prefixed keys describe the original
				// feedback, and missing keys give empty strings or 0.
				content = jo.optString("content");
				Long time = jo.optLong("time");
				String timePosted = null;
		    	if(time != null && time > 0){
		    		timePosted = DateUtils.formatTimeAgo(time);
		    	}else{
		    		timePosted = DateUtils.getNowFormatted("HH:mm");
		    	}
		    	String body = jo.optString("fbContent");
				String headImg = jo.optString("headImg");
				String nickname = jo.optString("nickName");
				String description = jo.optString("signature");
				String identifier = jo.optString("userId");
				String imgId = jo.optString("imageId");
				Long replyId = jo.optLong("replyId");
				int sex = jo.optInt("sex");
				Long createTime = jo.optLong("fbTime");
		    	// Duplicates are judged by the reply text together with the feedback id.
		    	boolean isDuplicate = CollectionUtils.isDuplicate(content, dataId);
		    	if(!isDuplicate){
		    		if(StringUtils.isBlank(title)){
			    		title = context.getString(R.string.trip_line_communication);
			    	}
		    		
		    		FeedbackVO feedbackVO = new FeedbackVO();
		    		feedbackVO.setId(dataId);
		    		feedbackVO.setContent(body);
		    		feedbackVO.setHeadImg(headImg);
		    		feedbackVO.setNickName(nickname);
		    		feedbackVO.setSignature(description);
		    		feedbackVO.setUserId(identifier);
		    		feedbackVO.setSex(sex);
		    		// fbTime is formatted as a date string, whereas the reply's times below keep
		    		// the raw millisecond number as text, for example "0" when time is missing.
		    		feedbackVO.setCreateTime(DateUtils.formatDate(createTime, "yyyy-MM-dd HH:mm:ss"));
		    		
		    		FeedbackReplyVO replyVO = new FeedbackReplyVO();
		    		replyVO.setId(replyId);
		    		replyVO.setFeedbackId(dataId);
		    		replyVO.setContent(content);
		    		replyVO.setImageId(imgId);
		    		// The reply is stamped with fixed sender fields: type 2, a fixed user id, sex
		    		// 0, a fixed nickname and an empty signature.
		    		replyVO.setType(2);
		    		replyVO.setCreateTime(time.toString());
		    		replyVO.setUpdateTime(time.toString());
		    		replyVO.setUserId("00000000000000000000000000000001");
		    		replyVO.setSex(0);
		    		replyVO.setNickName("匿名");
		    		replyVO.setSignature("");
		    		
		    		// The broadcast goes out for every non-duplicate push, carrying the reply and
		    		// the feedback id, whether or not a notification follows.
		    		Intent intent = new Intent("com.bravavex.app.MESSAGE_FEEDBACL_ACTION");
		    		intent.putExtra("replyVo", replyVO);
		    		intent.putExtra("feedBackId", dataId);
		    		context.sendBroadcast(intent);
		    		
		    		if(BaseApplication.maxTransferTimes == 0){
		    			if(notificationManager == null){
		    				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    			}
		    			// Notification type 14 receives the whole FeedbackVO as its data rather
		    			// than just an id.
		    			NotificationHelper.showNotificationWithIntent(context, notificationManager, title, content, timePosted, 14, feedbackVO, time);
		    		}
		    	}
			}
		} catch (Exception e) {
			LogUtil.logError("SystemPushMsgService", "", e);
		}
	}
	
	public void onSystemPush(Context context, String content){
		try {
			LogUtil.logErrorSimple("SystemPushMsgService", "帖子类型：" + content);
	    	if(StringUtils.isBlank(content)){
	    		return;
	    	}
	    	
	    	this.context = context;

			SystemPushCallback listener = new SystemPushCallback(this, content);
	    	
	    	LoadAllSetupItemsTask loadAllSetupItemsTask = new LoadAllSetupItemsTask(context, application, userId, true, listener);
			loadAllSetupItemsTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError("SystemPushMsgService", "", e);
		}
	}

}
