/*
 * On click, closes any open popup and sets both appTag and the platform name to the literal
 * "chedaona". It then marks share item 8 and shares through shareByChannel with that tag.
 */
package com.bravavex.app.service.share;

import android.view.View;

class ShareLocationInAppListener implements View.OnClickListener {
	final ShareLocationHelp helper;

	ShareLocationInAppListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onClick(View view)
	{
		if(helper.popupWindow != null)
			helper.popupWindow.dismiss();
		helper.appTag = "chedaona";
		helper.shareInfo.setShareItem(8);
		helper.shareInfo.setPlatformName(helper.appTag);
		helper.shareByChannel("chedaona");
	}
}
