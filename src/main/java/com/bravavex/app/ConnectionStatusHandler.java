/*
 * Receives connection status changes from the RongCloud IM client and records each known status as
 * a numeric code in the application's unreadChatCount field, logging a matching message.
 */
package com.bravavex.app;

import com.bravavex.app.util.LogUtil;

import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * 
 * 融云连接监听实现
 *
 */
class ConnectionStatusHandler implements ConnectionStatusListener {

	/**
	 * Application whose field is overwritten on each recognised status change.
	 */
	final BaseApplication application;
	
	ConnectionStatusHandler(BaseApplication application){
		this.application = application;
	}
	
	@Override
	public void onChanged(ConnectionStatus connnectionStatus) {
		// Codes: connected 1, disconnected 2, connecting 3, network unavailable 4, kicked offline
		// by another device 5; any other status leaves the field unchanged.
		switch (connnectionStatus) {
			case CONNECTED:
				this.application.unreadChatCount=1;
				LogUtil.logErrorSimple("BaseApplication", "连接成功");
				break;
			case DISCONNECTED://断开连接
				this.application.unreadChatCount=2;
				LogUtil.logErrorSimple("BaseApplication", "断开连接");
				break;
			case CONNECTING://连接中
				this.application.unreadChatCount=3;
				LogUtil.logErrorSimple("BaseApplication", "连接中");
				break;
			case NETWORK_UNAVAILABLE://网络不可用
				this.application.unreadChatCount=4;
				LogUtil.logErrorSimple("BaseApplication", "网络不可用");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
				this.application.unreadChatCount=5;
				LogUtil.logErrorSimple("BaseApplication", "用户账户在其他设备登录，本机会被踢掉线");
				break;
			default:
				break;
		}
	}
}
