/*
 * Click listener that dismisses the owning helper's popup window whenever its view is tapped.
 */
package com.bravavex.app.service.share;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
	final ShareLocationHelp owner;

	PopupDismissListener(ShareLocationHelp owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
	}
}
