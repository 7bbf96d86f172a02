package com.bravavex.app.ui.usermain;

import android.view.View;

class AboutPersonalActivity$4 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$4(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Tapping the preview image closes the preview.
	 */
	@Override
	public void onClick(View v) {
		this$0.previewDialog.dismiss();
	}
}
