/*
 * Forwards a pushed unread-count update to in-app listeners without showing any notification.
 * handlePushMsg stores the Context and then calls broadcastUnreadMessage. That method parses the
 * payload's nested data JSON into a ReleaseDynamicMsg and sends it as a broadcast limited to this
 * app's package.
 */
package com.bravavex.app.service.chat;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.releasehelp.ReleaseDynamicMsg;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

/**
 * 
 * 客户端推送未读信息
 *
 */
public class UnreadPushMsgHandler {
	
	private Context context;
	private BaseApplication application;
	
	public UnreadPushMsgHandler(BaseApplication application) {
		this.application = application;
	}
	
	/**
	 * 发送消息广播
	 * @param message
	 */
	private void broadcastUnreadMessage(String message) {
		try {
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			JSONObject jsonObject = new JSONObject(message);
			String data = jsonObject.optString("data");
			// A missing data field gives an empty string, which JSONObject rejects; the catch
			// below logs it and no broadcast is sent.
			JSONObject dataObj = new JSONObject(data);
			
			ReleaseDynamicMsg info = new ReleaseDynamicMsg();
			info.setType(dataObj.optInt("type"));
			info.setUnreadCount(dataObj.optInt("unreadCount"));
			info.setContent(dataObj.optString("content"));
			info.setLastTime(dataObj.optLong("lastTime"));
			info.setUserId(dataObj.optString("userId"));
			info.setNickName(dataObj.optString("nickName"));
			info.setOptType(dataObj.optInt("optType"));
			info.setWebUrl(dataObj.optString("webUrl"));
			info.setResource(dataObj.optString("resource"));
    		
    		//发送广播
			Intent intent = new Intent("com.bravavex.app.DYNAMIC_MESSAGE_UNREAD_PUSH_ACTION");
			// Fields absent from data keep org.json defaults, 0 for numbers and an empty string
			// for text, so receivers see, for example, an unreadCount of 0.
			intent.putExtra("message", info);
			intent.setPackage(context.getPackageName());
		    context.sendBroadcast(intent);
		} catch (Exception ex) {
			LogUtil.logError("VehicleMsgUnreadPushMsgService", "", ex);
		} 
	}
	
	/**
	 * 处理远程推送消息
	 * @param context
	 * @param message
	 */
	public void handlePushMsg(Context context, String message) {
		try {
			LogUtil.logErrorSimple("VehicleMsgUnreadPushMsgService", "帖子类型："+message);
			
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			this.context = context;
			broadcastUnreadMessage(message);
		} catch (Exception e) {
			LogUtil.logError("VehicleMsgUnreadPushMsgService", "", e);
		}
	}
}
