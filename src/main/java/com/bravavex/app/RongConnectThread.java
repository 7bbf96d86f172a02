/*
 * Connects to the RongCloud IM service for the given user on a background thread by handing the
 * application, its context and the user info to ChatRoomConnector; exceptions are logged, not
 * rethrown.
 */
package com.bravavex.app;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.chatpush.ChatRoomConnector;

class RongConnectThread extends Thread {   
	final BaseApplication application;
	/**
	 * Fixed at construction and passed as is to the connector.
	 */
	final UserMainInfoVO userInfo;
	
	RongConnectThread(BaseApplication httApplication, UserMainInfoVO userInfo){
		super();
		this.application = httApplication;
		this.userInfo = userInfo;
	}
	
    @Override
    public void run() {   
    	try{
	    	LogUtil.logInfo("BaseApplication", "连接融云...");
			ChatRoomConnector connector = new ChatRoomConnector();
			connector.connect(application,this.application.getApplicationContext(), userInfo);
    	} catch (Exception e){
    		LogUtil.logError("BaseApplication", "连接融云", e);
    	}
    }   
}
