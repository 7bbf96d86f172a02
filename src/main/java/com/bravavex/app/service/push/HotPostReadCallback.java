/*
 * Holds the notification fields captured by HotPostPushHandler until the read-status request
 * finishes. onResult casts the result to Integer and passes it to onReadStatus. That method calls
 * showHotPost only when the result code is success and the status is exactly 0; a null status, any
 * other value or a failed request shows nothing.
 */
package com.bravavex.app.service.push;

import android.content.Context;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.LogUtil;

class HotPostReadCallback implements ResultListener{
	final HotPostPushHandler handler;
	final Context context;
	final String title;
	final String body;
	final Long time;
	final Long post;
	HotPostReadCallback(HotPostPushHandler handler, Context context, String title, String body, Long time, Long id){
		this.handler = handler; this.context = context; this.title = title; this.body = body; this.time = time;
		this.post = id;
	}
	public void onReadStatus(int requestTag, int resultCode, Integer status){
		try {
			LogUtil.logErrorSimple("HotPostPushMsgService", "###### 验证热门帖子读取状态返回：" + resultCode + "   " + status);
	    	
	    	if(resultCode == ResultCode.SUCCESS.getValue() && status != null){
	    		if(status == 0){
	    			handler.showHotPost(context, title, body, time, post);
	    		}
	    	}
		} catch (Exception e) {
			LogUtil.logError("HotPostPushMsgService", "", e);
		}
	}
	@Override
	public void onResult(int requestTag, int resultCode, Object result) {
		onReadStatus(requestTag, resultCode, (Integer) result);
	}
}
