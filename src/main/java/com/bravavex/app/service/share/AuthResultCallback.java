/*
 * Continues a share after platform binding: the result object is read as a Boolean and, when it is
 * true, the owner's execShare runs for the platform given at construction.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ResultListener;

class AuthResultCallback implements ResultListener {
	
	final ShareCommonHelper2 owner;
	
	private String platformName;

	public AuthResultCallback(ShareCommonHelper2 owner, 
			String platformName) {
		this.owner = owner;
		this.platformName = platformName;
	}

	public void onAuthResult(int type, int requestId, Boolean isAutho) {
		
		if (isAutho) {
			owner.execShare(platformName);
		}
	}

	@Override
	public void onResult(int type, int requestId, Object obj) {
		this.onAuthResult(type, requestId, (Boolean) obj);
	}
	
}
