/*
 * On click, closes the confirm dialog if present, then calls showPopup and after it
 * bindOptionClicks, in that order.
 */
package com.bravavex.app.service.share;

import android.view.View;

class ShareLocationSubmitListener implements View.OnClickListener {
	final ShareLocationHelp helper;

	ShareLocationSubmitListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onClick(View view)
	{
		if(helper.confirmShareDialog != null)
			helper.confirmShareDialog.dismiss();
		helper.showPopup();
		helper.bindOptionClicks();
	}
}
