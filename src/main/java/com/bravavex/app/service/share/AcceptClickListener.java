/*
 * Handles a click on the accept button of the share request dialog. It passes operation type 1 and
 * the share it captured to the helper. The helper then shows a loading overlay and starts the
 * confirm task.
 */
package com.bravavex.app.service.share;

import android.content.Context;
import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;

/**
 * 接收
 */
class AcceptClickListener implements View.OnClickListener{
	final ShareLocationMsgHelper helper;
	final Context context;
	final ShareLocation location;
	AcceptClickListener(ShareLocationMsgHelper helper,Context context,ShareLocation shareLocation){
		this.helper = helper;
		this.context = context;
		this.location = shareLocation;
	}
	@Override
	public void onClick(View v) {
		helper.sendShareRequest(context,location,1);
	}
}
