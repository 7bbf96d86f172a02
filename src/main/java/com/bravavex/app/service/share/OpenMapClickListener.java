/*
 * Handles the tip dialog's "去看看" button: it closes the tip, then opens FriendLocationMapActivity
 * with the shared location under "share" and shareType 2.
 */
package com.bravavex.app.service.share;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.ui.share.FriendLocationMapActivity;
import com.bravavex.app.util.LogUtil;

class OpenMapClickListener implements View.OnClickListener{
	
	final ShareCommonHelper2 outer;
	final ShareLocation shareLocation;
	
	OpenMapClickListener(ShareCommonHelper2 outer, ShareLocation shareLocation){
		this.outer = outer;
		this.shareLocation = shareLocation;
	}

	@Override
	public void onClick(View v) {
		if(outer.tipDialog != null){
			outer.tipDialog.dismiss();
		}
		
		try {
			Intent intent = new Intent(outer.activity, FriendLocationMapActivity.class);
			intent.putExtra("share", shareLocation);
			intent.putExtra("shareType", 2);
			outer.activity.startActivity(intent);
		} catch (Exception e) {
			// A failure to start the activity is only logged, and the tip stays closed.
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}

}
