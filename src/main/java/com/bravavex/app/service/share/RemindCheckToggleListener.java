/*
 * Toggles the reminder dialog's "no remind" box when its main layout is tapped; the box must
 * already have been assigned by showRemindDialog.
 */
package com.bravavex.app.service.share;

import android.view.View;

class RemindCheckToggleListener implements View.OnClickListener{
	
	final ShareCommonHelper2 owner;
	
	RemindCheckToggleListener(ShareCommonHelper2 owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(owner.remindCheckBox.isChecked()){
			owner.remindCheckBox.setChecked(false);
		}else{
			owner.remindCheckBox.setChecked(true);
		}
	}

}
