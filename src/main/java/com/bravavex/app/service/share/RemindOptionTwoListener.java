/*
 * Routes the reminder dialog's second option to handleRemindChoice(2), which only closes the
 * dialog and saves the box.
 */
package com.bravavex.app.service.share;

import android.view.View;

class RemindOptionTwoListener implements View.OnClickListener{
	
	final ShareCommonHelper2 owner;
	
	RemindOptionTwoListener(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.handleRemindChoice(2);
	}

}
