package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$2 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$2(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Confirm in the unsaved-changes prompt; save() finishes the screen on success.
	 */
	@Override
	public void onClick(View v) {
		this$0.save();
		this$0.mdialog.dismiss();
	}
}
