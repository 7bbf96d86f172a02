/*
 * On click, closes any open popup and marks share item 8. It then sets the platform name and
 * appTag to Wechat.NAME and shares through shareByChannel for Wechat.
 */
package com.bravavex.app.service.share;

import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;

class ShareLocationWechatListener implements View.OnClickListener {
	final ShareLocationHelp helper;

	ShareLocationWechatListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onClick(View view)
	{
		if(helper.popupWindow != null)
			helper.popupWindow.dismiss();
		helper.shareInfo.setShareItem(8);
		helper.shareInfo.setPlatformName(Wechat.NAME);
		helper.appTag = Wechat.NAME;
		helper.shareByChannel(Wechat.NAME);
	}
}
