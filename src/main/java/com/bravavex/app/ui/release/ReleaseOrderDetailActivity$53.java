/*
 * Closes the activity's gag dialog on click. There is no null check here, so the dialog must
 * already exist when this fires.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$53 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 

	ReleaseOrderDetailActivity$53(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
    public void onClick(View v) {
    	activity.gagDialog.dismiss();
    }
	
}
