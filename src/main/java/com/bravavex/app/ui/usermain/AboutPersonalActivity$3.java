package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$3 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$3(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Clears the flag so the next back press leaves without asking again.
	 */
	@Override
	public void onClick(View v) {
		this$0.isDataChange = false;
		this$0.mdialog.dismiss();
	}
}
