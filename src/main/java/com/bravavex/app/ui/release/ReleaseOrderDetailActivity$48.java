/*
 * Click listener that passes the tap straight to the activity's photoOnClick and holds no state
 * beyond the activity reference.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$48 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 

	ReleaseOrderDetailActivity$48(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
    public void onClick(View view) {
    	activity.photoOnClick();
    }
	
}
