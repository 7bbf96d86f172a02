/*
 * Receives JPush broadcasts and routes each custom message to one of many helper objects, chosen
 * by its trimmed title compared case-insensitively. Each helper is created on first use and
 * wrapped so that its exceptions are only logged. When the system builds the receiver with the
 * no-argument constructor, onReceive first fills in the application, the DAOs and the
 * NotificationManager, then hands custom-message extras to handleJPushMessage. Weather, hot post,
 * announcement and red-envelope pushes are dropped when the static pushSwitches map holds 2 for
 * their PushType code. Any unmatched title is treated as chat: processCustomMessage broadcasts it
 * inside the app and, unless tab 1 or 2 is current, saves it on a background thread and posts a
 * notification.
 */
package com.bravavex.app.service.chat;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppSettings;
import com.bravavex.app.constant.post.PushMessageType;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.service.misc.CityPushService;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.service.offline.VehiclePushMsgHandler;
import com.bravavex.app.service.push.CommentPushHandler;
import com.bravavex.app.service.push.HotPostPushHandler;
import com.bravavex.app.service.push.SystemPushHandler;
import com.bravavex.app.service.push2.AnnouncementReceiver;
import com.bravavex.app.service.push2.MainAnnouncementReceiver;
import com.bravavex.app.service.push2.RouteAdvertReceiver;
import com.bravavex.app.service.push3.SystemPushMsgService;
import com.bravavex.app.service.push3.VehicleTaskUpPushMsgService;
import com.bravavex.app.service.share.ShareLocationMsgHelper;
import com.bravavex.app.service.update.SystemNoticeService;
import com.bravavex.app.ui.card.BusCardMsgHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * talk消息广播接收对象<br>
 * 按消息标题分发给各自对应的Helper对象处理，其它消息（例如聊天）由processCustomMessage处理
 *
 */
public class TalkReceiver extends BroadcastReceiver
{
	/**
	 * 全局上下文对象
	 */
	BaseApplication app;
	
	/**
	 * 消息管理存储类对象
	 */
	RecentChatDao messageStore;
	
	/**
	 * 消息
	 */
	RecentChatMessageDao conversationStore;
	
	/**
	 * 功能描述：<p>
	 * TalkReceiver(默认构造函数)
	 */
	public TalkReceiver()
	{
		// This constructor leaves app and both DAOs null. onReceive fills them in before any
		// handler runs, so the lazy helper getters below never see a null app.
		LogUtil.logInfo("TalkReceiver", "创建了TalkReceiver的一个实例");
	}
	
	/**
	 * 类的构造函数，保存application实例
	 * @param app
	 */
	public TalkReceiver(BaseApplication app)
	{
		LogUtil.logInfo("TalkReceiver", "创建了TalkReceiver的一个实例");
		this.app = app;
		// Both DAOs are built on the database helper that AppDatabaseHelper.getInstance returns
		// for the application context.
		this.messageStore = new RecentChatDao(AppDatabaseHelper.getInstance(app.getApplicationContext()));
		this.conversationStore = new RecentChatMessageDao(AppDatabaseHelper.getInstance(app.getApplicationContext()));
	}

	/**
	 * 系统公共消息推送服务
	 */
	private SystemNoticeService systemNoticeHelper;
	
	/**
	 * 公交卡余额提醒消息推送服务
	 */
	private BusCardMsgHelp busCardMsgHelp;
	
	/**
	 * Lazy getter: the helper is built with app on first call and reused after that. Every
	 * getXxxHelper below follows the same pattern, so each must run only after app is set, as
	 * onReceive ensures.
	 */
	private SystemNoticeService getSystemNoticeHelper()
	{
		if (systemNoticeHelper == null)
		{
			systemNoticeHelper = new SystemNoticeService(app);
		}
		return systemNoticeHelper;
	}

	/**
	 * 新闻推送服务
	 */
	private HotPostPushHandler hotPostHelper;
	
	/**
	 * 各类推送的开关状态，值为2时不推送
	 */
    public static Map<Integer, Integer> pushSwitches = null;
    /**
     * The codes are read once from PushType when the class loads and serve as the keys looked up
     * in pushSwitches.
     */
    private static int weatherPushType = PushType.MSG_PUSH_WEATHER.getCode();
    private static int postPushType = PushType.MSG_PUSH_POST.getCode();
    private static int announcementPushType = PushType.MSG_PUSH_ANNOUNCEMENT.getCode();
    private static int mePushType = PushType.MSG_PUSH_ME.getCode();    
    private static int redPackPushType = PushType.MSG_PUSH_RED_PACK.getCode();
	/**
	 * Filled once in onReceive and passed to NotificationHelper by both sendNotification and the
	 * chat notification path.
	 */
	private NotificationManager notificationManager;
	
    /**
     * 处理JPush推送的自定义消息，根据title分发
     * @param context
     * @param bundle
     */
    @SuppressLint("DefaultLocale")
	private void handleJPushMessage(Context context, Bundle bundle)
    {
        // The whole dispatch sits in one catch, so a bad bundle or a failing helper is logged and
        // the broadcast still returns normally.
        try
        {
            // The title picks the route, the message is the payload handed to the helper, and
            // extras carry the chat sender and receiver. Titles are trimmed and matched ignoring
            // case, and the first matching branch wins.
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
	 		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
	 		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
	 		LogUtil.logErrorSimple("TalkReceiver", "######### 自定义消息：title = " + title+ "    messgae="+message +"  extras="+extras);
	 		
            //利用title 字段，确定消息类型
            if (StringUtils.isBlank(title))
            {
                // 如果标题出错，那么消息就不正常
                LogUtil.logInfo("TalkReceiver", "Unexpected: empty title (friend). Give up");
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.SHARE_LOC_CONFIRM.getName()))
            {
                // 接受到分享位置服务的确认请求
                handleShareLocConfirm(context, message);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.SHARE_LOC_CONFIRM_RESULT.getName()))
            {
                // 接受到分享位置服务的确认结果
                handleShareLocConfirmResult(context, message);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.SHARE_LOC_CLOSE_USER.getName()))
            {
                // 接受对方用户关闭了“位置分享”服务
                handleShareLocCloseUser(context, message);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.BUSCARD_BALANCE_NOTICE.getName()))
            {
                // 公交卡余额不足消息推送
            	handleBusCardBalance(context, message);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.SYSTEM_NOTICE_USER.getName()) || title.trim().equalsIgnoreCase(PushMessageType.SYSTEM_NOTICE_CITY.getName()))
            {
                // 接受来自系统的消息 - 用户级别/城市级别的消息推送
                handleSystemNotice(context, message);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.HOT_POST.getName()))
            {
                //接受来自系统的每日新闻推送消息
            	if(CollectionUtils.isEmpty(pushSwitches) || pushSwitches.get(postPushType) != 2){
	            	// Runs when CollectionUtils.isEmpty reports the switch map empty, or when the
	            	// post code maps to anything other than 2. For example, with the map
	            	// {postCode: 2}, the hot-post push is dropped silently.
	            	handleHotPost(context, message);
	            }
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.ANNOUNCEMENT.getName()))
            {
            	//接受来自系统的广告消息推送
            	if(CollectionUtils.isEmpty(pushSwitches) || pushSwitches.get(announcementPushType) != 2){
            		// The same switch rule as the hot-post branch applies, keyed by the
            		// announcement push code.
            		handleAnnouncement(context, message);
            	}            	
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.COMM_POST_COMMENT.getName()))
            {
            	// 社区“我收到的评论”的POST消息
                handleCommPostPush(context, message, 11);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.COMM_POST_PRAISE.getName()))
            {
            	// 社区“我收到的点赞”的POST消息
                handleCommPostPush(context, message, 12);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.COMM_POST_REPLY.getName()))
            {
            	// 社区“我收到的回复”的POST消息
                handleCommPostPush(context, message, 13);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.FEEDBACK_REPLY_SYS.getName()))
            {
            	//接受来自系统的意见回复消息
            	handleFeedbackReply(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.VEHICLE_TASK.getName())){
            	//车辆运营任务提醒推送
            	handleVehicleTask(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.VEHICLE_TASK_UP.getName())){
            	//车辆运营任务更新推送
            	handleVehicleTaskUp(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.SYSTEM_MSG_CITY.getName())){
            	//城市级系统消息推送
            	handleSystemMsgCity(context, message);
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.WEATHER.getName()))
            {
            	//天气推送  
	            if(CollectionUtils.isEmpty(pushSwitches) || pushSwitches.get(weatherPushType) != 2){
	            	// Weather has no helper: sendNotification parses the JSON here and shows it
	            	// directly, using the weather switch code.
	            	sendNotification(context, message);
	            }
            }
            else if (title.trim().equalsIgnoreCase(PushMessageType.RED_ENVELOPE_CITY.getName()))
            {
            	//红包推送  
	            if(CollectionUtils.isEmpty(pushSwitches) || pushSwitches.get(redPackPushType) != 2){
	            	// Red envelopes go to the VehiclePushMsgHandler held in redEnvelopeHelper,
	            	// gated by the red-pack switch code.
	            	handleRedEnvelope(context, message);
	            }
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.CHAT_ROOM_AT.getName()))
            {
            	// Chat-room mentions, city talk-room messages, user silencing and unread counts
            	// each go to their own handler through handlePushMsg.
            	handleChatRoomAt(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.TALK_ROOM_MSG_CITY.getName())){
            	handleTalkRoomMsg(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.USER_SILENCED.getName()))
            {
            	handleUserSilenced(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.MSG_UNREAD_MSG.getName())){
            	handleUnreadMsg(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.ANNOUNCEMENT_MAIN.getName())){
            	//接受来自系统主页推送的城市公告消息
            	handleAnnouncementMain(context, message);
            }
            else if(title.trim().equalsIgnoreCase(PushMessageType.ANNOUNCEMENT_ROUTE.getName())){
            	//接受来自系统公交路线详情页推送的路线广告消息
            	handleAnnouncementRoute(context, message);
            }
            else
            {
            	//其它消息，统一由该方法处理：例如聊天
            	processCustomMessage(context, title, message, extras);
            }
        }
        catch (Exception e)
        {
        	// Errors are logged with an empty message and not rethrown, so JPush sees the
        	// broadcast as handled.
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }
    
    /**
	 * 方法描述：解析json串，推送消息到通知栏<br>
	 * @param json
	 */
	private void sendNotification(Context context, String json){
		try{
			// A blank payload posts nothing.
			if(StringUtils.isBlank(json)){
				return;
			}
			// Malformed JSON throws JSONException here; the catch below only logs it, and no
			// notification is shown.
			JSONObject jsonObj = new JSONObject(json);
			String title = jsonObj.optString("title");
			String content = jsonObj.optString("content");
			String dateTime = "";
			// optLong returns 0 when "time" is absent or not a number. That case shows the current
			// time instead of a relative one; for example, a missing time goes to
			// getNowFormatted("").
			Long millis = jsonObj.optLong("time");
			if(null != millis && millis > 0){
				dateTime = DateUtils.formatTimeAgo(millis);
			}else{
				dateTime = DateUtils.getNowFormatted("");
			}
			
			// The last argument is 0 here, while the chat notification path passes 1.
			NotificationHelper.showNotification(context, notificationManager, title, content, dateTime, 0);	
		}catch(JSONException e){
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
	/**
	 * 方法描述：处理社区POST相关推送消息<br>
	 * @param json
	 */
	private void handleCommPostPush(Context context, String json, int contentType){
		try{
			// contentType is forwarded unchanged; handleJPushMessage passes 11, 12 or 13 for the
			// comment, praise and reply titles.
			getCommPostHelper().onCommentPush(context, json, contentType);
		}catch(Exception e){
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
    /**
     * handle all the custom message except: share location, share location reply, and system message <br>
     * eg : chat message
     * @param title 消息标题
     * @param message 消息具体内容
     * @param extras 消息请求，包括sender，receiver信息
     */
    private void processCustomMessage(Context context, String title, String message, String extras)
    {
    	try
        {
	    	LogUtil.logErrorSimple("TalkReceiver","####  收到聊天消息：title="+title+"  message="+message+" extras="+extras);
	    	// Without extras there is no sender or receiver, so the message is dropped before any
	    	// broadcast or save.
	    	if (StringUtils.isBlank(extras))
	    	{
	    		return;
	    	}
            // 发送者和接受者是不能为空的
            String sender = null, receiver = null;
            
            // 解析发送方和接受方
            try
            {
                // 取出发送方和接受方的信息
                JSONObject jsonExtras = new JSONObject(extras);
                // optString returns "" for a missing key, and both values stay null if parsing
                // throws. The isAnyEmpty check below therefore turns away both missing keys and
                // unparsable extras.
                sender = jsonExtras.optString("udid");
                receiver = jsonExtras.optString("withUdid");
            }
            catch (Exception e){
            	LogUtil.logError("TalkReceiver", "",e);
            }
            
            // 如果发送方和接受方不正确，返回
            if(StringUtils.isAnyEmpty(new String[]{sender,receiver})){
            	return;
            }

            // 如果消息当前等于用户，那么直接丢弃
            String receiverName = title;
            // The title is compared with the user's own nickname; app.getUserInfo() must return a
            // user here.
            String myNickName = app.getUserInfo().getNickName();
            
            // AppSettings.enabled 打开时，仍处理自己发出的消息
            LogUtil.logInfo("TalkReceiver", "processCustomMessage title:" + title + ",myNickName:" + myNickName);
            // The match ignores case, so a title of "Tom" with the nickname "tom" counts as self.
            // Such messages are dropped unless AppSettings.enabled is true, in which case they
            // continue to the broadcasts below.
            if (receiverName.equalsIgnoreCase(myNickName))
            {
                LogUtil.logInfo("TalkReceiver", "Messages from myself. Give up");
                if(!AppSettings.enabled){
                	return;	
                }
            }
            
            
            /**
			 * 1.0 发送对应消息到主界面
			 */
			try{
				// Step 1 runs for every accepted chat message, whichever tab is current.
				// setPackage limits delivery to receivers inside this app.
				Intent msgAllIntent = new Intent("com.bravavex.app.broadcast.ACTION_TALK_MSG_ALL");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", title);
					jsonObject.put("message", message);
					// extras is parsed again so that "all" nests it as a JSON object rather than a
					// string. If parsing fails, "all" carries only title and message.
					jsonObject.put("extras", new JSONObject(extras));
				} catch (JSONException e) {
					LogUtil.logError("TalkReceiver", "",e);
				}
	            msgAllIntent.putExtra("all", jsonObject.toString());
	            msgAllIntent.setPackage(context.getPackageName());
	            context.sendBroadcast(msgAllIntent);
	            LogUtil.logInfo("TalkReceiver", "####  发送消息广播到主页");
			}catch (Exception e){
				LogUtil.logError("TalkReceiver", "",e);
			}
            
			/**
			 * 2.0 根据当前窗口分发消息
			 */
	        String type = null;
			// optString gives "" when "channel" is absent, so type stays null only when parsing
			// throws. Only in that case is the channel extra left off the intents below.
			try
	        {
		        // 解析json
		        JSONObject jsonExtras = new JSONObject(extras);
		        type = jsonExtras.optString("channel");
	        }
	        catch (Exception e){
	        	LogUtil.logError("TalkReceiver", "",e);
	        }
	        
	        //聊天列表窗口或消息聊天窗口时，根据type发送消息到对应窗口
	        if(BaseApplication.currentTab == 1){
	        	LogUtil.logErrorSimple("TalkReceiver","#### 当前为聊天页面窗口:"+BaseApplication.currentTab);
	        	Intent msgIntent = new Intent("com.bravavex.app.MESSAGE_RECEIVED_ACTION");
		        msgIntent.putExtra("message", message);
		        msgIntent.putExtra("title", title);
		        if (type != null)
		        {
		            msgIntent.putExtra("channel", type);
		        }
			        
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", title);
					jsonObject.put("message", message);
					jsonObject.put("extras", new JSONObject(extras));
				} catch (JSONException e) {
					LogUtil.logError("TalkReceiver", "",e);
				}
	            msgIntent.putExtra("all", jsonObject.toString());
	            msgIntent.setPackage(context.getPackageName());
	            context.sendBroadcast(msgIntent);
	        }else if(BaseApplication.currentTab == 2){
	        	LogUtil.logErrorSimple("TalkReceiver","#### 当前为聊天对象列表窗口:"+BaseApplication.currentTab);
	        	Intent msgIntent = new Intent("com.bravavex.app.MESSAGE_RECEIVED_ACTION");
	        	msgIntent.putExtra("message", message);
	        	msgIntent.putExtra("title", title);
	        	if (type != null)
	        	{
	        		msgIntent.putExtra("channel", type);
	        	}
	        	JSONObject jsonObject = new JSONObject();
		        try {
					jsonObject.put("title", title);
					jsonObject.put("message", message);
					jsonObject.put("extras", new JSONObject(extras));
				} catch (JSONException e) {
				}
		        msgIntent.putExtra("all", jsonObject.toString());
		        msgIntent.setPackage(context.getPackageName());
		        context.sendBroadcast(msgIntent);
	        }else{
	        	// On any other tab the message is saved in the background and a notification is
	        	// posted; the save starts before the notification JSON is parsed.
	        	LogUtil.logErrorSimple("TalkReceiver","####  当前为其它窗口:"+BaseApplication.currentTab);
	        	/**
		         * 保存聊天消息到本地DB
		         */
	        	processInBackground(title, message, extras);
	        	
	        	/**
	        	 * 发送Notification到Android-statusbar
	        	 */
	        	String dateTime = "";
	    		
	    		//如果Json中存在dateTime 字段，说明当前消息是系统推送的Notification消息
				try {
					JSONObject jsonObject = new JSONObject(extras);
					dateTime = jsonObject.optString("dateTime");
					// dateTime is "" when extras lacks the key, and that value is still passed to
					// formatHourMinute.
					dateTime = DateUtils.formatHourMinute(dateTime);
					
					int contentType = jsonObject.optInt("contentType");
					String nContent = jsonObject.optString("nContent");
					String nTitle = jsonObject.optString("nTitle");
					// If either nTitle or nContent is empty, both are replaced: the push title
					// becomes the notification title, and the content is the message text, or ""
					// when contentType is 2. For example, contentType 2 with no nTitle shows the
					// title with empty content.
					if(StringUtils.isAnyEmpty(new String[]{nContent, nTitle})){
						if(2 == contentType){
							nTitle = title;
							nContent = "";
						}else{
							nTitle = title;
							nContent = message;
						}
					}
					// Passes 1 as the last argument, where the weather path passes 0.
					NotificationHelper.showNotification(context, notificationManager, nTitle, nContent, dateTime, 1);	
				} catch (JSONException e) {
					LogUtil.logError("TalkReceiver", "",e);
				}
	        }
            
        }
        catch (Exception e){
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }
    
    /**
     * 分享地理位置消息
     */
    private ShareLocationMsgHelper chatHelper;
    
    /**
     * One ShareLocationMsgHelper serves all three share-location titles, so any state it keeps is
     * shared across request, result and close messages.
     */
    private ShareLocationMsgHelper getChatHelper()
    {
    	if (chatHelper==null)
    	{
    		chatHelper = new ShareLocationMsgHelper(app);
    	}
    	return chatHelper;
    }
    
    /**
     * 处理地理位置分享的应答消息
     * @param ctx
     * @param message
     */
    private void handleShareLocConfirmResult(Context ctx, String message)
    {
    	try
        {
    		// Handles the reply to a share request; exceptions from the helper are logged and
    		// swallowed.
    		getChatHelper().handleShareResultMsg(ctx, message);
        }
        catch (Exception e)
        {
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }
    
    /**
     * 处理地理位置分享申请的确认消息
     * @param ctx
     * @param message
     */
    private void handleShareLocConfirm(Context ctx, String message)
    {
    	try
        {
    		getChatHelper().handleShareRequestMsg(ctx, message);
        }
        catch (Exception e)
        {
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }
    
    /**
     * 处理对方关闭地理位置分享的消息
     * @param ctx
     * @param message
     */
    private void handleShareLocCloseUser(Context ctx, String message)
    {
    	try
        {
    		getChatHelper().handleShareUserCloseMsg(ctx, message);
        }
        catch (Exception e)
        {
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }
    
    /**
     * 处理系统发来的通知消息<br>
     * @param message
     */
    private void handleSystemNotice(Context ctx, String message)
    {
    	try
        {
    		// User-level and city-level system notices share this SystemNoticeService and its
    		// single handleNotice entry point.
    		getSystemNoticeHelper().handleNotice(ctx, message);
        }
        catch (Exception e)
        {
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }

	/**
	 * 公交卡余额提醒消息推送类
	 * @return
	 */
    private BusCardMsgHelp getBusCardMsgHelp() {
		// Built lazily with app, like the other helpers.
		if(busCardMsgHelp == null) {
			busCardMsgHelp = new BusCardMsgHelp(app);
		}
		return busCardMsgHelp;
	}
   
    /**
     * 用于公交卡余额提醒消息推送
     * @param context
     * @param json
     */
	private void handleBusCardBalance(Context context, String json){
		try {
			// The raw JSON goes to BusCardMsgHelp unchanged; no push switch is checked for
			// bus-card balance notices.
			getBusCardMsgHelp().execBusCardBalanceNoticeMessage(context, json);
		} catch (Exception e	) {
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
    
    /**
     * 处理热门推荐的POST信息
     * @param ctx
     * @param message
     */
    private void handleHotPost(Context ctx, String message)
    {
    	try
        {
    		// Reached only after the post switch check in handleJPushMessage.
    		getHotPostHelper().onHotPostPush(ctx, message);
        }
        catch (Exception e)
        {
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }
    
    private HotPostPushHandler getHotPostHelper()
	{
		if (hotPostHelper == null)
		{
			hotPostHelper = new HotPostPushHandler(app);
		}
		return hotPostHelper;
	}

	/**
	 * 社区POST消息推送服务
	 */
	private CommentPushHandler commPostHelper;
	
	private CommentPushHandler getCommPostHelper()
	{
		if (commPostHelper == null)
		{
			// Shared by the comment, praise and reply titles, which differ only in the contentType
			// passed to it.
			commPostHelper = new CommentPushHandler(app);
		}
		return commPostHelper;
	}
	
    private void handleAnnouncement(Context ctx, String message)
	{
		try
		{
			// Reached only after the announcement switch check.
			getAnnouncementHelper().onAnnouncementReceived(ctx, message);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
    private AnnouncementReceiver announcementHelper;

	private AnnouncementReceiver getAnnouncementHelper()
	{
		if (announcementHelper == null)
		{
			announcementHelper = new AnnouncementReceiver(app);
		}
		return announcementHelper;
	}

	private SystemPushHandler feedbackHelper;
	
    private void handleFeedbackReply(Context ctx, String message){
		try
		{
			// Feedback replies are handled by SystemPushHandler through onSystemPush.
			getFeedbackHelper().onSystemPush(ctx, message);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
    }
    
    private SystemPushHandler getFeedbackHelper(){
    	if(feedbackHelper == null){
    		feedbackHelper = new SystemPushHandler(app);
    	}
    	return feedbackHelper;
    }
	
    private SystemPushMsgService vehicleTaskHelper;
    
    private SystemPushMsgService getVehicleTaskHelper(){
    	if(vehicleTaskHelper == null){
    		vehicleTaskHelper = new SystemPushMsgService(app);
    	}
    	return vehicleTaskHelper;
    }
    
    private void handleVehicleTask(Context ctx, String message){
    	try{
			// Vehicle task reminders and vehicle task updates use separate services, each with
			// onPushMessage.
			getVehicleTaskHelper().onPushMessage(ctx, message);
		}catch (Exception e){
			LogUtil.logError("TalkReceiver", "",e);
		}
    }
    
    private VehicleTaskUpPushMsgService vehicleTaskUpHelper;
	/**
	 * The red-envelope helper is a VehiclePushMsgHandler, built by getRedEnvelopeHelper.
	 */
	private VehiclePushMsgHandler redEnvelopeHelper;
    
    private VehicleTaskUpPushMsgService getVehicleTaskUpHelper(){
    	if(vehicleTaskUpHelper == null){
    		vehicleTaskUpHelper = new VehicleTaskUpPushMsgService(app);
    	}
    	return vehicleTaskUpHelper;
    }
    
    private void handleVehicleTaskUp(Context ctx, String message){
    	try{
			getVehicleTaskUpHelper().onPushMessage(ctx, message);
		}catch (Exception e){
			LogUtil.logError("TalkReceiver", "",e);
		}
    }
    
    private CityPushService systemMsgCityHelper;
    
    private CityPushService getSystemMsgCityHelper(){
    	if(systemMsgCityHelper == null){
    		systemMsgCityHelper = new CityPushService(app);
    	}
    	return systemMsgCityHelper;
    }
    
    private void handleSystemMsgCity(Context ctx, String message){
    	try{
    		// City-level system messages go to CityPushService.handleMessage.
    		getSystemMsgCityHelper().handleMessage(ctx, message);
		}catch (Exception e){
			LogUtil.logError("TalkReceiver", "",e);
		}
    }

	private VehiclePushMsgHandler getRedEnvelopeHelper() 
	{
		if(redEnvelopeHelper == null) {
			redEnvelopeHelper = new VehiclePushMsgHandler(app);
		}
		return redEnvelopeHelper;
	}
	private void handleRedEnvelope(Context context, String json) {
		try{
			// Reached only when the red-pack switch check passes.
			getRedEnvelopeHelper().onPushMessage(context, json);
		}catch (Exception e){
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
	private AtPushMsgHandler chatRoomAtHelper;

	private AtPushMsgHandler getChatRoomAtHelper()
	{
		if (chatRoomAtHelper == null)
		{
			chatRoomAtHelper = new AtPushMsgHandler(app);
		}
		return chatRoomAtHelper;
	}
	
	private void handleChatRoomAt(Context ctx, String json)
    {
    	try
        {
    		// The mention JSON is forwarded unchanged; no switch check applies to it.
    		getChatRoomAtHelper().handlePushMsg(ctx, json);
        }
        catch (Exception e)
        {
        	LogUtil.logError("TalkReceiver", "",e);
        }
    }

	private ReportPushMsgHandler talkRoomMsgHelper;
	
	private ReportPushMsgHandler getTalkRoomMsgHelper()
	{
		if (talkRoomMsgHelper == null)
		{
			talkRoomMsgHelper = new ReportPushMsgHandler(app);
		}
		return talkRoomMsgHelper;
	}
	
	private void handleTalkRoomMsg(Context ctx, String json)
	{
		try
		{
			// The city talk-room title is handled by ReportPushMsgHandler.
			getTalkRoomMsgHelper().handlePushMsg(ctx, json);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
	private SilencedPushMsgHandler userSilencedHelper;
	
	private SilencedPushMsgHandler getUserSilencedHelper()
	{
		if (userSilencedHelper == null)
		{
			userSilencedHelper = new SilencedPushMsgHandler(app);
		}
		return userSilencedHelper;
	}
	
	private UnreadPushMsgHandler unreadMsgHelper;
	
	private UnreadPushMsgHandler getUnreadMsgHelper()
	{
		if (unreadMsgHelper == null)
		{
			unreadMsgHelper = new UnreadPushMsgHandler(app);
		}
		return unreadMsgHelper;
	}
	
	//系统推送主页公告的消息助手
	private MainAnnouncementReceiver announcementMainHelper;

	private MainAnnouncementReceiver getAnnouncementMainHelper()
	{
		if (announcementMainHelper == null)
		{
			announcementMainHelper = new MainAnnouncementReceiver(app);
		}
		return announcementMainHelper;
	}
	
	//系统推送路线广告的消息助手
	private RouteAdvertReceiver announcementRouteHelper;

	private RouteAdvertReceiver getAnnouncementRouteHelper()
	{
		if (announcementRouteHelper == null)
		{
			announcementRouteHelper = new RouteAdvertReceiver(app);
		}
		return announcementRouteHelper;
	}
	

	private void handleUserSilenced(Context ctx, String json)
	{
		try
		{
			// Silencing messages are forwarded to SilencedPushMsgHandler.handlePushMsg without any
			// switch check.
			getUserSilencedHelper().handlePushMsg(ctx, json);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
	private void handleUnreadMsg(Context ctx, String json)
	{
		try
		{
			// Unread-message pushes go to UnreadPushMsgHandler.handlePushMsg.
			getUnreadMsgHelper().handlePushMsg(ctx, json);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
	
	
	private void handleAnnouncementMain(Context ctx, String message)
	{
		try
		{
			// Main-page city announcements use MainAnnouncementReceiver, separate from the
			// switch-gated AnnouncementReceiver above.
			getAnnouncementMainHelper().onMainAnnouncementReceived(ctx, message);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
	
	private void handleAnnouncementRoute(Context ctx, String message)
	{
		try
		{
			// Route-detail adverts go to RouteAdvertReceiver.onRouteAdvertReceived, with no switch
			// check.
			getAnnouncementRouteHelper().onRouteAdvertReceived(ctx, message);
		}
		catch (Exception e)
		{
			LogUtil.logError("TalkReceiver", "",e);
		}
	}
    
	//处理后台聊天消息接收
	public void processInBackground(String title, String message, String extras)
	{
		// Nothing is saved if any of the three strings is blank.
		if (StringUtils.isBlank(title) || StringUtils.isBlank(message) || StringUtils.isBlank(extras))
		{
			return;
		}
		
		// Each message gets its own new thread that holds this receiver, and the caller does not
		// wait for it to finish.
		ChatMessageSaveThread messageSaveThread = new ChatMessageSaveThread(TalkReceiver.this, 
				message, title, extras);
		messageSaveThread.start();
	}
	
	/**
	 * 当广播消息到来时处理<br>
	 * @param ctx 上下文
	 * @param intent 意图
	 */
	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		try
	    {
	    	LogUtil.logErrorSimple("TalkReceiver", "收到消息广播........");
	    	// Created by the system from the manifest (no-argument constructor), it takes the application from the context.
	    	if (app == null)
	    	{
	    		// The cast requires the application class to be BaseApplication. The DAOs are
	    		// built the same way as in the one-argument constructor.
	    		app = (BaseApplication) ctx.getApplicationContext();
	    		messageStore = new RecentChatDao(AppDatabaseHelper.getInstance(app.getApplicationContext()));
	    		conversationStore = new RecentChatMessageDao(AppDatabaseHelper.getInstance(app.getApplicationContext()));
	    	}
	    	// Cached on this instance, so later broadcasts reuse it.
	    	if (notificationManager == null)
			{
				notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			Bundle bundle = intent.getExtras();
	        String action = intent.getAction();
	        
	        LogUtil.logErrorSimple("TalkReceiver", "收到消息广播 Action：" + action);
	        
	        // Only ACTION_MESSAGE_RECEIVED leads to processing. Registration, notification
	        // received and notification opened are only logged, as is any other action.
	        if(JPushInterface.ACTION_REGISTRATION_ID.equals(action)){
        		//用户注册SDK的intent
        		LogUtil.logErrorSimple("TalkReceiver", "用户注册成功");
        	}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)){
        		// 自定义消息，由应用自行处理
        		LogUtil.logErrorSimple("TalkReceiver", "接受到推送下来的自定义消息");
        		handleJPushMessage(ctx, bundle);
        	}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
        		LogUtil.logErrorSimple("TalkReceiver", "接受到推送下来的通知");
        	}else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
        		LogUtil.logErrorSimple("TalkReceiver", "用户点击打开了通知");
        	}else{
        		LogUtil.logErrorSimple("TalkReceiver", "Unhandled intent - " + action);
        	}
	        
	    }catch (Exception e){
	    	LogUtil.logError("TalkReceiver", "",e);
	    }
	}	
}
