/*
 * Click listener that calls the activity's sendOnClick with the fixed type value 1, independent of
 * any field.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$50 implements android.view.View.OnClickListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$50(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void onClick(View view) {
		activity.sendOnClick(1); 
	}
	
}
