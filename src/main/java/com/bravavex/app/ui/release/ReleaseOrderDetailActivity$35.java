/*
 * Click listener for the first group of expression images. It calls the activity's
 * expressionImageOnItemClick with group 1 and the tapped position, and ignores the row id.
 */
package com.bravavex.app.ui.release;

import android.view.View;
import android.widget.AdapterView;

class ReleaseOrderDetailActivity$35 implements android.widget.AdapterView.OnItemClickListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$35(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		activity.expressionImageOnItemClick(1, i);
	}
	
}
