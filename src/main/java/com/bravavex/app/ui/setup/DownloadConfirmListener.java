/*
 * Click handler for the update dialog's confirm button that dismisses the activity's dialog, sets
 * metroPageIndex to 1 and starts a VersionUpdater for the chosen version.
 */
package com.bravavex.app.ui.setup;

import android.view.View;

import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.service.update.VersionUpdater;

class DownloadConfirmListener implements View.OnClickListener{
	final OtherActivity1 activity;
	final VersionInfo newVersion;
	DownloadConfirmListener(OtherActivity1 activity,VersionInfo newVersion){
		this.activity = activity;
		this.newVersion = newVersion;
	}
	@Override
	public void onClick(View v) {
		activity.mAlertDialog.dismiss();
		activity.baseApplication.metroPageIndex = 1;
		// Download results are reported to DownNewVersionDialogListener.
		new VersionUpdater(activity, activity.baseApplication, newVersion, new DownNewVersionDialogListener(activity)).start2();
	}
}
