/*
 * Sends the typed message when clicked by passing the numeric value of the TXT message type to the
 * activity's sendOnClick.
 */
package com.bravavex.app.ui.release;

import android.view.View;

import com.bravavex.app.constant.message.MessageType;

class ReleaseOrderDetailActivity$46 implements android.view.View.OnClickListener {
	
	final ReleaseOrderDetailActivity activity; 
	
	ReleaseOrderDetailActivity$46(ReleaseOrderDetailActivity releaseorderdetailactivity) {
		this.activity = releaseorderdetailactivity;
	}
	
	public void onClick(View view) {
		activity.sendOnClick(MessageType.TXT.getValue());
	}
	
}
