/*
 * Click handler for the update dialog's cancel button that closes the activity's dialog and sets
 * the application's metroPageIndex to 1.
 */
package com.bravavex.app.ui.setup;

import android.view.View;

class CancelDownloadListener implements View.OnClickListener{
	final OtherActivity1 activity;
	CancelDownloadListener(OtherActivity1 activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.mAlertDialog.dismiss();
		activity.baseApplication.metroPageIndex = 1;
	}
}
