/*
 * Handles the platform's share outcome for ShareCommonHelper2, acting only when the result's first
 * argument equals the owner's current requestId.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class ShareResultListener2 implements ResultListener<Object>{
	
	final ShareCommonHelper2 owner;
	
	ShareResultListener2(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onResult(int requestId, int type, Object obj) {
		try {
			// Stale results from cancelled or older shares fall through silently.
			if (requestId == owner.requestId) {
				
				owner.getLoadingDialog().dismissWithMessage("");
				
				String toastMsg = "";
				// Success or ignore moves on to registering the share with the server; cancel
				// stays silent, and every other code shows the failure toast.
				if (type == ResultCode2.SUCCESS.getCode() || type == ResultCode2.IGNORE.getCode()) {
					
					owner.startShareTask(owner.shareInfo);
					
				} else if (type == ResultCode2.CANCEL.getCode()) {//取消分享
					toastMsg = "";
				} else if (type == ResultCode2.INVALID_AUTH.getCode()) {
					toastMsg = "分享失败";
				} else {
					toastMsg = "分享失败";
				}
				
				if (!StringUtils.isBlank(toastMsg)) {
					owner.showToast(toastMsg);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
}
