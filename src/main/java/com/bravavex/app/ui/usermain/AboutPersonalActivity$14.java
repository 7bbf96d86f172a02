/*
 * Listener for the second title bar's back button in the education dialog; like the first one, it
 * only closes the dialog.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$14 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$14(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.listDialog.dismiss();
	}
}
