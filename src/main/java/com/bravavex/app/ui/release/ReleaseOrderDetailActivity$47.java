/*
 * Toggles the "more" panel based on the activity's nm field. When nm is 0, it first hides the soft
 * keyboard over the message text field and then shows the panel. Any other value hides the panel.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$47 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 

	ReleaseOrderDetailActivity$47(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
    public void onClick(View view) {
    	if (activity.nm == 0) {
    		activity.hideSoftInputFromWindow(activity.mEditTextContent);
    		activity.showHideMoreLayout(true);
        } else {
        	activity.showHideMoreLayout(false);
        }
    }
	
}
