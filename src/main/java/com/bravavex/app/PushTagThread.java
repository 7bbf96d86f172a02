/*
 * Registers push tags for the current user on a background thread, then registers the
 * application's talk receiver; a failure in either step is logged and ends the thread.
 */
package com.bravavex.app;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.chatpush.PushTagManager;

class PushTagThread extends Thread {   
	final BaseApplication application;
	/**
	 * Source of the user id and first argument to registerTags; application supplies the context
	 * and receiver registration.
	 */
	final BaseApplication appRef;
	
	PushTagThread(BaseApplication httApplication, BaseApplication appRef){
		super();
		this.application = httApplication;
		this.appRef = appRef;
	}
	
    @Override
    public void run() {   
    	try{
	    	LogUtil.logErrorSimple("BaseApplication", "注册推送标签...");
			PushTagManager manager = new PushTagManager();
			manager.registerTags(appRef,this.application.getApplicationContext(), appRef.userInfo.getUserId());
	    	this.application.registerTalkReceiver();
    	} catch (Exception e){
    		LogUtil.logError("BaseApplication", "注册推送标签", e);
    	}
    }   
}
