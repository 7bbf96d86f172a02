/*
 * Click listener that calls the activity's sendRedPayClick with no arguments and holds no state
 * beyond the activity reference.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$49 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 

	ReleaseOrderDetailActivity$49(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
    public void onClick(View v) {
    	activity.sendRedPayClick();
    }
	
}
