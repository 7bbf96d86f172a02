/*
 * On click, closes the helper's share dialog if one exists, then opens FriendLocationMapActivity
 * for the location captured at construction.
 */
package com.bravavex.app.service.share;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.ui.share.FriendLocationMapActivity;
import com.bravavex.app.util.LogUtil;

class ShareLocationMapClickListener implements View.OnClickListener {
		final ShareLocationHelp helper;
		final ShareLocation location;
		
		ShareLocationMapClickListener(ShareLocationHelp shareLocationhelp, ShareLocation shareLocation)
		{
			helper = shareLocationhelp;
			location = shareLocation;
		}

		public void onClick(View view)
		{
			if(helper.shareDialog != null)
				helper.shareDialog.dismiss();
			try
			{
				// The location goes in the "share" extra and shareType is fixed at 2. Any failure
				// to start the screen is only logged.
				Intent intent = new Intent(helper.activity, FriendLocationMapActivity.class);
				intent.putExtra("share", location);
				intent.putExtra("shareType", 2);
				helper.activity.startActivity(intent);
			}
			catch(Exception exception)
			{
				LogUtil.logError("ShareLocationHelp", "", exception);
			}
		}
	}
