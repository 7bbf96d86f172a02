/*
 * On click, closes any open popup and marks share item 8. It then sets the platform name and
 * appTag to QQ.NAME and shares through shareByChannel for QQ.
 */
package com.bravavex.app.service.share;

import android.view.View;

import cn.sharesdk.tencent.qq.QQ;

class ShareLocationQQListener implements View.OnClickListener {
	final ShareLocationHelp helper;

	ShareLocationQQListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onClick(View view)
	{
		if(helper.popupWindow != null)
			helper.popupWindow.dismiss();
		helper.shareInfo.setShareItem(8);
		helper.shareInfo.setPlatformName(QQ.NAME);
		helper.appTag = QQ.NAME;
		helper.shareByChannel(QQ.NAME);
	}
}
