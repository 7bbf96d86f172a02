/*
 * Closes the helper's shared dialog on click. The share result dialog sets it on its only visible
 * button.
 */
package com.bravavex.app.service.share;

import android.view.View;

/**
 * 取消
 */
class CancelClickListener implements View.OnClickListener{
	final ShareLocationMsgHelper helper;
	CancelClickListener(ShareLocationMsgHelper helper){
		this.helper = helper;
	}
	@Override
	public void onClick(View v) {
		helper.dialog.dismiss();
	}
}
