/*
 * Other button of the unsaved-changes dialog. It clears isDataChange so the next back press
 * finishes at once, then closes the dialog.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$3 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$3(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.isDataChange = false;
		activity.mdialog.dismiss();
	}
}
