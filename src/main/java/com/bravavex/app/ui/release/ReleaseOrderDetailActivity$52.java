/*
 * Opens the feedback screen from the gag dialog, dismissing that dialog first.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.feedback.MyFeedbackActivity;

class ReleaseOrderDetailActivity$52 implements android.view.View.OnClickListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$52(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void onClick(View view) {
		// The null check lets the click work even when no gag dialog has been built.
		if (activity.gagDialog != null) {
			activity.gagDialog.dismiss();
		}
		
		Intent intent = new Intent(activity, MyFeedbackActivity.class);
		activity.startActivity(intent);
	}
	
}
