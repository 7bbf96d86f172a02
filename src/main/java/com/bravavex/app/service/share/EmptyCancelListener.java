/*
 * Cancel listener for the location tip dialog that does nothing, so cancelling the tip leaves the
 * helper's state unchanged.
 */
package com.bravavex.app.service.share;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener{
	
	final ShareCommonHelper2 owner;
	
	EmptyCancelListener(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
