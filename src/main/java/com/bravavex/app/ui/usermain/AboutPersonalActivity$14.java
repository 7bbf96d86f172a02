package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$14 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$14(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Same as the first back button, for the second title bar.
	 */
	@Override
	public void onClick(View v) {
		this$0.listDialog.dismiss();
	}
}
