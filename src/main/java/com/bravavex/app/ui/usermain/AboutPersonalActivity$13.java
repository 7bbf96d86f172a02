/*
 * Back-button listener of the education dialog that only closes it; any row already chosen stays
 * applied to educationTxt and education.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$13 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$13(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.listDialog.dismiss();
	}
}
