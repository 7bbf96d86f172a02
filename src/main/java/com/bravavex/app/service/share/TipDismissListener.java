/*
 * Closes the location tip dialog, if it exists, when the "知道了" button is tapped.
 */
package com.bravavex.app.service.share;

import android.view.View;

class TipDismissListener implements View.OnClickListener{
	
	final ShareCommonHelper2 owner;
	
	TipDismissListener(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(owner.tipDialog != null){
			owner.tipDialog.dismiss();
		}
	}

}
