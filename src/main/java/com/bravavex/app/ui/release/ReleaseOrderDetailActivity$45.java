/*
 * Toggles the expression panel based on the activity's ns field. When ns is 0, it first hides the
 * soft keyboard over the message text field and then shows the panel. Any other value hides the
 * panel.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$45 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 

	ReleaseOrderDetailActivity$45(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
    public void onClick(View view) {
        if (activity.ns == 0) {
        	activity.hideSoftInputFromWindow(activity.mEditTextContent);
        	activity.showHideExpressionLayout(true);
        } else {
        	activity.showHideExpressionLayout(false);
        }
    }
	
}
