/*
 * Confirm button of the unsaved-changes dialog. It runs the activity's save() and then closes the
 * dialog, whatever the save leads to.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$2 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$2(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.save();
		activity.mdialog.dismiss();
	}
}
