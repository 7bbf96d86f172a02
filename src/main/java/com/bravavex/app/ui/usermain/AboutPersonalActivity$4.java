/*
 * Closes the head-photo preview dialog when the large image is tapped, changing nothing else.
 */
package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$4 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$4(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.previewDialog.dismiss();
	}
}
