/*
 * Closes the helper's shared dialog on click. The user-close dialog sets it on its only visible
 * button.
 */
package com.bravavex.app.service.share;

import android.view.View;

/**
 * 关闭提示框
 */
class DismissClickListener implements View.OnClickListener{
	final ShareLocationMsgHelper helper;
	DismissClickListener(ShareLocationMsgHelper helper){
		this.helper = helper;
	}
	@Override
	public void onClick(View v) {
		helper.dialog.dismiss();
	}
}
