/*
 * Calls the captured phone number when clicked, but only if the CALL_PHONE permission is already
 * granted. Otherwise it opens the activity's permission dialog and leaves the alert open.
 */
package com.bravavex.app.ui.release;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

class ReleaseOrderDetailActivity$9 implements android.view.View.OnClickListener {
	
	final ReleaseOrderDetailActivity activity; 
	final String phone;

	ReleaseOrderDetailActivity$9(ReleaseOrderDetailActivity releaseorderdetailactivity, String s) {
		this.activity = releaseorderdetailactivity;
		this.phone  = s;
	}
	
	public void onClick(View v) {
		boolean isGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
		
		if (!isGranted) {
			activity.startPermissionsDialog();
		} else {
			// ACTION_CALL dials directly rather than opening the dialer, which is why the
			// permission is checked first. The alert is dismissed only after the call activity
			// starts.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			activity.startActivity(intent);
			activity.mAlertDialogUtil.dismiss();
		}
	}
	
}
