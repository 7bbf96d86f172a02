/*
 * Connects the confirm task to the helper. It keeps the share and the operation type chosen at
 * click time, then forwards the task's result, cast to ShareLocation, to onShareResponse. Any
 * exception from the helper is logged instead of reaching the task.
 */
package com.bravavex.app.service.share;

import android.content.Context;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 分享信息监听器 
 */
class ShareResponseListener implements ResultListener{
	final ShareLocationMsgHelper helper;
	final Context context;
	final ShareLocation location;
	final int requestType;
	ShareResponseListener(ShareLocationMsgHelper helper,Context context,ShareLocation shareLocation,int requestType){
		this.helper = helper;
		this.context = context;
		this.location = shareLocation;
		this.requestType = requestType;
	}
	
	public void onShareResponse(int resultType, int responseCode,ShareLocation shareResponse) {
		try {
			helper.onShareResponse(context,location,requestType,responseCode,shareResponse);
		} catch (Exception e) {
			LogUtil.logError(ShareLocationMsgHelper.TAG, "", e);
		}
	}
	
	@Override
	public void onResult(int resultType, int responseCode, Object result) {
		// A result that is not a ShareLocation throws here, before the try block in
		// onShareResponse.
		onShareResponse(resultType, responseCode, (ShareLocation) result);
	}
}
