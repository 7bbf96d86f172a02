/*
 * Close-button handler that dismisses the radio list dialog directly, leaving the selection and
 * the select listener untouched.
 */
package com.bravavex.app.dialog;

import android.view.View;

class RadioCloseListener implements View.OnClickListener {
	final RadioListDialog radioDialog;

	RadioCloseListener(RadioListDialog areaselectdialog) {
		super();
		radioDialog = areaselectdialog;
	}

	public void onClick(View view) {
		radioDialog.dialog.dismiss();
	}
}
