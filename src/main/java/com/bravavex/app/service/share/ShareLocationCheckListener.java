/*
 * Click handler that flips the helper's dontAskCheckBox. A tap on the view it is attached to
 * checks or unchecks the box.
 */
package com.bravavex.app.service.share;

import android.view.View;

class ShareLocationCheckListener implements View.OnClickListener {
	final ShareLocationHelp helper;

	ShareLocationCheckListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onClick(View view)
	{
		if(helper.dontAskCheckBox.isChecked())
			helper.dontAskCheckBox.setChecked(false);
		else
			helper.dontAskCheckBox.setChecked(true);
	}
}
