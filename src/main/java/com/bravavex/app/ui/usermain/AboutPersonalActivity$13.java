package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$13 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$13(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Closes the education list; the selection was already applied on click.
	 */
	@Override
	public void onClick(View v) {
		this$0.listDialog.dismiss();
	}
}
