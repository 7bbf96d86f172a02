/*
 * On click, closes the helper's shareDialog, and skips the call when that dialog was never
 * created.
 */
package com.bravavex.app.service.share;

import android.view.View;

class ShareLocationCloseListener implements View.OnClickListener {
	final ShareLocationHelp helper;

	ShareLocationCloseListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onClick(View view)
	{
		if(helper.shareDialog != null)
			helper.shareDialog.dismiss();
	}
}
