/*
 * Handles taps on a row's accept button by reading the bound entry's status at tap time: pending
 * shares are accepted, in-progress ones open as a row tap would, and other statuses are ignored.
 */
package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.share.status.ShareStatus;

/**
 * <p>
 * Description: [接受按钮点击监听器]<br>
 * @title AcceptClickListener.java
 * @package com.bravavex.app.adapter.sharelocation
 */
class AcceptClickListener implements View.OnClickListener{

	final ShareLocationAdapter adapter;
	final ShareLocation location;
	
	/**
	 * <p>Description: [构造函数]</p>
	 * @param adapter
	 * @param location
	 */
	AcceptClickListener(ShareLocationAdapter adapter,ShareLocation location) {
		this.adapter=adapter;
		this.location=location;
	}

	@Override
	public void onClick(View v) {
		// Reads the live object, so status changes the adapter makes after binding still pick the
		// branch.
		if(location.getStatus() == ShareStatus.SEND_SUCCESS.getCode()){
			adapter.friendHelp.acceptShare(location);
		}else if (location.getStatus() == ShareStatus.SHARE_ING.getCode()) {
			adapter.friendHelp.listItemOnClick(location);
		}
	}
}
