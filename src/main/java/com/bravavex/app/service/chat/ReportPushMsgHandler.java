/*
 * Handles a same-city chat push by rebuilding a ChatMessage from the payload's nested data object,
 * broadcasting it to the app's chat-room listeners and then possibly showing a system
 * notification. handlePushMsg must store the Context before showReportNotification runs, since
 * both the broadcast and the notification use it. The broadcast goes out before any filtering.
 * In-app listeners therefore get the message even when the notification is suppressed by
 * CollectionUtils.isFiltered, by a city code other than application.currentCity or by a
 * pushRetryCount above zero. Failures at any step are logged and end the handling.
 */
package com.bravavex.app.service.chat;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import org.json.JSONObject;

/**
 * 
 * 客户端通知服务
 *
 */
public class ReportPushMsgHandler {
    
	private Context context;
	private BaseApplication application;
	/**
	 * Obtained from the Context on the first notification and kept for later ones.
	 */
	private android.app.NotificationManager notificationManager;
	
	public ReportPushMsgHandler(BaseApplication application) {
		this.application = application;
	}
	
	/**
	 * 显示通知（同城聊天）
	 * @param message
	 */
	private void showReportNotification(String message) {
		try {
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			JSONObject jsonData = new JSONObject(message);
			
			//info信息
			String data = jsonData.optString("data");
			// data holds the message as a nested JSON string; when it is absent, optString returns
			// an empty string, which JSONObject rejects, so the catch logs it and neither the
			// broadcast nor the notification happens.
			JSONObject dataObj = new JSONObject(data);
			
			ChatMessage info = new ChatMessage();
			String roomId = dataObj.optString("roomId");
			info.setId(dataObj.optLong("id"));
    		info.setRoomId(roomId);
    		info.setMsgType(dataObj.optInt("msgType"));
    		info.setRedType(dataObj.optInt("redType"));
    		info.setContent(dataObj.optString("content"));
    		info.setResource(dataObj.optString("resource"));
    		info.setSendStatus(dataObj.optInt("sendStatus"));
    		info.setStatus(dataObj.optInt("status"));
    		info.setRemark(dataObj.optString("remark"));
    		info.setCreateTime(dataObj.optLong("createTime"));
    		info.setUserId(dataObj.optString("userId"));
    		info.setUserType(dataObj.optInt("userType"));
    		info.setNickName(dataObj.optString("nickName"));
    		info.setSignature(dataObj.optString("signature"));
    		info.setHeadImg(dataObj.optString("headImg"));
    		info.setLevel(dataObj.optInt("level"));
    		info.setSex(dataObj.optInt("sex"));
    		info.setSortVal(dataObj.optLong("sortVal"));
    		info.setOptType(dataObj.optInt("optType"));
    		info.setRouteCode(dataObj.optLong("routeCode"));
    		info.setGoBackType(dataObj.optInt("goBackType"));
    		info.setRouteName(dataObj.optString("routeName"));
    		info.setEndStation(dataObj.optString("endStation"));
    		info.setUpStatus(dataObj.optInt("upStatus"));
    		info.setUpLineName(dataObj.optString("upLineName"));
    		info.setUpLineCode(dataObj.optLong("upLineCode"));
    		// The payload key upEndStation fills the upLineEndStation property.
    		info.setUpLineEndStation(dataObj.optString("upEndStation"));
    		info.setCurrStationName(dataObj.optString("currStationName"));
    		info.setCurrStationCode(dataObj.optLong("currStationCode"));
    		
    		//发送广播
			Intent intent = new Intent("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION");
			// The cast selects the Parcelable overload of putExtra so the whole ChatMessage
			// travels in the Intent; the action string matches the one ChatRoomReceiver uses, so
			// listeners receive pushed and live room messages the same way.
			intent.putExtra("message", (android.os.Parcelable) info);
			intent.putExtra("roomId", roomId);
			intent.setPackage(context.getPackageName());
		    context.sendBroadcast(intent);
		    
		    //发送通知
			String reportTitle = jsonData.optString("title");
			String reportContent = jsonData.optString("content"); 
			Long reportTime = jsonData.optLong("time");
			// A missing or non-positive time falls back to the current clock as HH:mm; otherwise
			// the time is shown relative to now.
			String reportTimeStr = reportTime <= 0 ? DateUtil.getNowFormatted("HH:mm") : DateUtil.formatTimeAgo(reportTime);
			Long cityCode = jsonData.optLong("cityCode"); 
			
			//判断是否需要过滤
			if(!CollectionUtils.isFiltered(reportContent, cityCode)) {
				if (application.currentCity != null && application.currentCity.getCode().equals(cityCode)    //只显示当前城市的新消息通知
						&& BaseApplication.pushRetryCount <= 0) {
					if(StringUtils.isBlank(reportTitle)) {
						reportTitle = "【车到哪】同城聊天消息";
					}
					
					if(notificationManager == null) {
						notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					NotificationHelper.showNotificationWithIntent(context, notificationManager, reportTitle, reportContent, 
							reportTimeStr,19, null, reportTime);
				}
			}
		} catch (Exception ex) {
			LogUtil.logError("VehicleChatRoomReportPushMsgService", "", ex);
		} 
	}
	
	/**
	 * 处理远程推送消息
	 * @param context
	 * @param message
	 */
	public void handlePushMsg(Context context, String message) {
		try {
			LogUtil.logErrorSimple("VehicleChatRoomReportPushMsgService", "帖子类型："+message);
			
			if(StringUtils.isBlank(message)) {
				return;
			}
			
			this.context = context;
			
			showReportNotification(message);
		} catch (Exception e) {
			LogUtil.logError("VehicleChatRoomReportPushMsgService", "", e);
		}
	}
	 
}
