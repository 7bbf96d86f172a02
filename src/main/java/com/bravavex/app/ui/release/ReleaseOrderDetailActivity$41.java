/*
 * Forwards item taps from the seventh expression-image group to expressionImageOnItemClick as
 * group 7, passing the position unchanged and ignoring the view and id.
 */
package com.bravavex.app.ui.release;

import android.view.View;
import android.widget.AdapterView;

class ReleaseOrderDetailActivity$41 implements android.widget.AdapterView.OnItemClickListener {

    final ReleaseOrderDetailActivity activity; 

    ReleaseOrderDetailActivity$41(ReleaseOrderDetailActivity releaseorderdetailactivity) {
    	this.activity = releaseorderdetailactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
    	activity.expressionImageOnItemClick(7, i);
    }

	
}
