/*
 * Confirm button for the shared alert dialog. It starts the activity task for the type captured at
 * construction and then dismisses the alert.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$5 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 
    final int type;

	ReleaseOrderDetailActivity$5(ReleaseOrderDetailActivity releaseorderdetailactivity, int i) {
		this.activity = releaseorderdetailactivity;
		this.type = i;
	}
	
    public void onClick(View view) {
    	activity.startTask(type);
    	activity.mAlertDialogUtil.dismiss();
    }
    
}
