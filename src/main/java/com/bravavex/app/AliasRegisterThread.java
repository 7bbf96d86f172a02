/*
 * Registers a push alias for the user on a background thread, then has the application refresh
 * unread counts and register its talk receiver; an exception in any of these steps is logged and
 * the thread simply ends.
 */
package com.bravavex.app;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.chatpush.PushTagManager;

class AliasRegisterThread extends Thread {   
	final BaseApplication application;
	final String alias;
	
	AliasRegisterThread(BaseApplication application, String alias){
		super();
		this.application = application;
		this.alias = alias;
	}
	
    @Override
    public void run() {   
    	try{
	    	LogUtil.logInfo("BaseApplication", "注册用户别名...");
			PushTagManager manager = new PushTagManager();
			manager.registerAlias(application,this.application.getApplicationContext(), alias);
	    	
	    	// Runs only after registerAlias returns without throwing.
	    	this.application.refreshUnreadCounts();
			this.application.registerTalkReceiver();
    	} catch (Exception e){
    		LogUtil.logError("BaseApplication", "注册用户别名", e);
    	}
    }   
}
