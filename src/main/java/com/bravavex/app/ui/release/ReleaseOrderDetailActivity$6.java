/*
 * Cancel button for the shared alert dialog. It only dismisses the dialog and starts no task.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$6 implements android.view.View.OnClickListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$6(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void onClick(View view) {
		activity.mAlertDialogUtil.dismiss();
	}
	
}
