/*
 * Handles taps on a row's refuse button: only pending or in-progress shares are passed to
 * friendHelp for refusal.
 */
package com.bravavex.app.adapter.sharelocation;

import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.share.status.ShareStatus;

/**
 * <p>
 * Description: [拒绝按钮点击监听器]<br>
 * @title RefuseClickListener.java
 * @package com.bravavex.app.adapter.sharelocation
 */
class RefuseClickListener implements View.OnClickListener {

	final ShareLocationAdapter adapter;
	final ShareLocation location;
	
	/**
	 * <p>Description: [构造函数]</p>
	 * @param adapter
	 * @param location
	 */
	RefuseClickListener(ShareLocationAdapter adapter,ShareLocation location) {
		this.adapter=adapter;
		this.location=location;
	}

	@Override
	public void onClick(View v) {
		// Refused and closed rows still show this layout as a status label, so every other status
		// falls through and does nothing.
		if(location.getStatus() == ShareStatus.SEND_SUCCESS.getCode() || location.getStatus() == ShareStatus.SHARE_ING.getCode()){
			adapter.friendHelp.refusalShare(location);
		}
	}

}
