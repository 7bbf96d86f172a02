/*
 * Keeps a system push's raw JSON across the settings load and passes the loaded setup items with
 * it to SystemPushHandler.handleSystemPush, ignoring the request tag and result code.
 */
package com.bravavex.app.service.push;

import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

class SystemPushCallback implements ResultListener{
	final SystemPushHandler handler;
	final String json;
	SystemPushCallback(SystemPushHandler handler, String json){
		this.handler = handler; this.json = json;
	}
	public void onSetUpLoaded(int requestTag, int resultCode, List<SetUpItem> setupItems){
		handler.handleSystemPush(setupItems, json);
	}
	@Override
	public void onResult(int requestTag, int resultCode, Object result) {
		onSetUpLoaded(requestTag, resultCode, (List<SetUpItem>) result);
	}
}
