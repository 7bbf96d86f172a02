/*
 * Close button of the cancel dialog. It dismisses the dialog passed at construction, starts no
 * task and leaves the activity's cancelContent untouched.
 */
package com.bravavex.app.ui.release;

import android.app.Dialog;
import android.view.View;

class ReleaseOrderDetailActivity$8 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 
    final Dialog cancelDialog;

    ReleaseOrderDetailActivity$8(ReleaseOrderDetailActivity releaseorderdetailactivity, Dialog dialog) {
        this.activity = releaseorderdetailactivity;
        this.cancelDialog = dialog;
    }

    public void onClick(View v) {
    	cancelDialog.dismiss();
    }

	
}
