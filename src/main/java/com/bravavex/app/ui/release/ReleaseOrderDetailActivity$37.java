/*
 * Forwards item taps from the third expression-image group to expressionImageOnItemClick as group
 * 3, passing the position unchanged and ignoring the view and id.
 */
package com.bravavex.app.ui.release;

import android.view.View;
import android.widget.AdapterView;

class ReleaseOrderDetailActivity$37 implements android.widget.AdapterView.OnItemClickListener {

    final ReleaseOrderDetailActivity activity; 

    ReleaseOrderDetailActivity$37(ReleaseOrderDetailActivity releaseorderdetailactivity) {
    	this.activity = releaseorderdetailactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
    	activity.expressionImageOnItemClick(3, i);
    }

}
