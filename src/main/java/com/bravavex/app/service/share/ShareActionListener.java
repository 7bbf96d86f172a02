/*
 * Invalidates the pending share when the loading dialog reports cancel or completion, by
 * incrementing the owner's requestId so that a late result is ignored.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ActionCallback;

class ShareActionListener implements ActionCallback {
	
	final ShareCommonHelper2 owner;
	
	ShareActionListener(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.requestId++;
	}

	@Override
	public void onComplete(int type, Object obj) {
		onCancel();
	}

}
