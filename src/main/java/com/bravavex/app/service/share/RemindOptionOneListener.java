/*
 * Routes the reminder dialog's first option to handleRemindChoice(1), which may open location
 * settings.
 */
package com.bravavex.app.service.share;

import android.view.View;

class RemindOptionOneListener implements View.OnClickListener{
	
	final ShareCommonHelper2 owner;
	
	RemindOptionOneListener(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.handleRemindChoice(1);
	}

}
