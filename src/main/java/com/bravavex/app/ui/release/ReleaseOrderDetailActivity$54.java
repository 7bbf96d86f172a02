/*
 * Closes the activity's dirty-words dialog on click. It does nothing when the activity has not
 * created that dialog.
 */
package com.bravavex.app.ui.release;

import android.view.View;

class ReleaseOrderDetailActivity$54 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 

	ReleaseOrderDetailActivity$54(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
    public void onClick(View v) {
		if (activity.dirtyWordsDialog != null) {
			activity.dirtyWordsDialog.dismiss();
		}
    }
	
}
